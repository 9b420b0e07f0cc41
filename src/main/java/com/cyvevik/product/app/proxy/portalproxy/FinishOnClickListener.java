/*
 * Dialog button listener that finishes the given BaseActivity; showSessionExpiredDialog attaches
 * it so that OK closes the screen.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	FinishOnClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
