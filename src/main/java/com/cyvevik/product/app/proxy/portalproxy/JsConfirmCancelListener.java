package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * Cancel button of a JavaScript confirm, and the confirm dismissed by Back or a touch outside.
 * cancel() makes window.confirm return false.
 */
final class JsConfirmCancelListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {

	final WebAppChromeClient chromeClient;

	private final JsResult result;

	JsConfirmCancelListener(WebAppChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.cancel();
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.result.cancel();
	}
}
