/*
 * OK button of a JavaScript alert shown by WebAppChromeClient; calling confirm() on the JsResult
 * lets the page's script continue after window.alert.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {

	final WebAppChromeClient chromeClient;

	private final JsResult result;

	JsAlertOkListener(WebAppChromeClient chromeClient, JsResult result) {
		this.chromeClient = chromeClient;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.result.confirm();
	}
}
