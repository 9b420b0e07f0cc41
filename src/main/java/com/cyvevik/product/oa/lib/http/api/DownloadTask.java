/*
 * Runnable that fetches one URL with a new HTTP client and streams the body into the downloader's
 * file. It writes the downloader's totalSize and downloadedBytes, reads its cookie and cancelled
 * flag, and posts progress, complete or error messages to its handler.
 */
package com.cyvevik.product.oa.lib.http.api;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask implements Runnable {

	final Downloader downloader;

	private final String url;

	DownloadTask(Downloader downloader, String url) {
		this.downloader = downloader;
		this.url = url;
	}

	@Override
	public final void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpResponse resp;

		try {
			String filepath = downloader.filePath;
			String filename = "temp";

			// Splits at the last '/'; for a path without one, substring(0, -1) throws, so the full
			// path becomes the folder and "temp" the file name.
			try {
				filepath = downloader.filePath.substring(0, downloader.filePath.lastIndexOf("/"));
				filename = downloader.filePath.substring(downloader.filePath.lastIndexOf("/") + 1);
			} catch (Exception e) {
			}

			File folder = new File(filepath);
			if (!folder.exists())
				folder.mkdirs();

			// The file is created before the request is sent, so it exists even when the status
			// check below fails.
			fos = new FileOutputStream(filepath + "/" + filename);

			if (downloader.cookie != null)
				get.setHeader("Cookie", downloader.cookie);

			resp = client.execute(get);
			bis = new BufferedInputStream(resp.getEntity().getContent());

			int statusCode = resp.getStatusLine().getStatusCode();

			long respSize = resp.getEntity().getContentLength();
			// A length of -1 (unknown) keeps the size given to downloadWithSize, or 0.
			if (respSize > 1) {
				downloader.totalSize = (double) respSize;
			}

			if (statusCode != HttpStatus.SC_OK) {
				downloader.handler.sendEmptyMessage(DownloadHandler.MSG_ERROR);
				return;
			}

			byte[] buffer = new byte[1024 * 8];
			int readSize = -1;
			while ((readSize = bis.read(buffer)) != -1) {
				// Counted before the cancel check, so the chunk read at cancel time is counted but
				// not written; after the break, MSG_COMPLETE is still sent and the handler drops
				// it.
				downloader.downloadedBytes += readSize;
				if (downloader.cancelled)
					break;
				fos.write(buffer, 0, readSize);
				downloader.handler.sendEmptyMessage(DownloadHandler.MSG_IN_PROGRESS);
			}

			fos.flush();

			downloader.handler.sendEmptyMessage(DownloadHandler.MSG_COMPLETE);
		} catch (Exception e) {
			downloader.handler.sendEmptyMessage(DownloadHandler.MSG_ERROR);
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			client.getConnectionManager().shutdown();
		}

	}
}
