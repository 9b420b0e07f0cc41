/*
 * Dialog button listener that finishes the given WebAppActivity; LoadTimeoutTask attaches it to
 * the OK button of its timeout dialog.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

final class FinishActivityListener implements DialogInterface.OnClickListener {

	final WebAppActivity activity;

	FinishActivityListener(WebAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
