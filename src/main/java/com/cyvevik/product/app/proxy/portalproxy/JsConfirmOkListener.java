/*
 * OK button of a JavaScript confirm shown by WebAppChromeClient; calling confirm() on the JsResult
 * makes window.confirm return true in the page.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {

	final WebAppChromeClient chromeClient;

	private final JsResult result;

	JsConfirmOkListener(WebAppChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
