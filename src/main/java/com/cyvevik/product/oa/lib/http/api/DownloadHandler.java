/*
 * Relays download events from the worker thread to the listener, on the thread whose Looper this
 * handler was bound to when it was constructed.
 */
package com.cyvevik.product.oa.lib.http.api;

import android.os.Handler;
import android.os.Message;

final class DownloadHandler extends Handler {

	private Downloader downloader;

	final static int MSG_IN_PROGRESS = 1;
	final static int MSG_COMPLETE = 0;
	final static int MSG_ERROR = 2;

	public DownloadHandler(Downloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Once cancelled, queued messages are dropped, so no callback follows cancel().
		if (downloader.cancelled)
			return;

		switch (msg.what) {
		case MSG_COMPLETE:
			downloader.listener.onComplete(downloader.filePath);
			break;
		case MSG_ERROR:
			downloader.listener.onError("对不起，下载失败");
			break;
		case MSG_IN_PROGRESS:
			downloader.listener.onProgress(downloader.downloadedBytes, downloader.totalSize);
			break;
		default:
			break;
		}
	}
}
