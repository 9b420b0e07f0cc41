package com.cyvevik.product.app.proxy.portalproxy;

import android.app.AlertDialog;

/**
 * Runs 15 s after a page starts. If the page started last has not finished by then, it shows a
 * timeout dialog whose OK button closes the activity.
 */
final class LoadTimeoutTask implements Runnable {

	final PageWebViewClient webClient;

	LoadTimeoutTask(PageWebViewClient webClient) {
		this.webClient = webClient;
	}

	@Override
	public final void run() {
		if (this.webClient.loading) {
			// Errors from showing the dialog, such as when the activity is already gone, are
			// ignored.
			try {
				new AlertDialog.Builder(webClient.activity)
						.setIcon(R.drawable.ic_launcher)
						.setTitle("连接超时")
						.setMessage("对不起，连接超时，请稍候重试.")
						.setPositiveButton(R.string.btn_ok, new FinishActivityListener(webClient.activity))
						.create().show();
			} catch (Exception e) {
			}
		}
	}
}
