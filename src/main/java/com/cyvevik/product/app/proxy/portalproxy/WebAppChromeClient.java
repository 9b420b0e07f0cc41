/*
 * Replaces the WebView's JavaScript alert and confirm boxes with native AlertDialogs on
 * WebAppActivity, and answers each JsResult according to the button the user picks.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebAppChromeClient extends WebChromeClient {

	final WebAppActivity activity;

	WebAppChromeClient(WebAppActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		// Not cancelable, so OK is the only way out of the dialog, and it confirms the result.
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.title_alert)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsAlertOkListener(this, result))
				.setCancelable(false)
				.create()
				.show();

		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		// OK confirms the result; Cancel, Back or a touch outside cancels it, which makes
		// window.confirm return true or false.
		new AlertDialog.Builder(this.activity)
				.setTitle(R.string.title_alert)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(this, result))
				.setNegativeButton(android.R.string.cancel, new JsConfirmCancelListener(this, result))
				.setOnCancelListener(new JsConfirmCancelListener(this, result))
				.create()
				.show();

		// Returning true tells the WebView that the dialog is handled here, so it shows none of
		// its own and waits for a listener to answer result.
		return true;
	}
}
