/*
 * Click listener for the OK button that showAlert creates.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	DismissDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Empty because the AlertDialog dismisses itself when the button is clicked.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
