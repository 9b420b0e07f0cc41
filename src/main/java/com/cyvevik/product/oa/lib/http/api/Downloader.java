package com.cyvevik.product.oa.lib.http.api;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvevik.product.oa.lib.util.FileUtils;

import java.io.File;

/**
 * Asynchronous Downloader
 */
public final class Downloader {

	private Context context;
	String filePath;
	double totalSize;
	long downloadedBytes;
	DownloadListener listener;

	String cookie;

	volatile boolean cancelled;

	DownloadHandler handler;

	public Downloader(Context context, DownloadListener listener) {
		totalSize = 0;
		downloadedBytes = 0;
		cookie = null;
		cancelled = false;
		handler = new DownloadHandler(this);
		this.context = context;
		this.listener = listener;
		this.cookie = null;
	}

	/**
	 * Asynchronously download without knowing file size
	 * 
	 * @param url
	 *            remote file's URL
	 * @param filepath
	 *            local path where the file will be saved, the directory tree
	 *            will be automatically created if not exist
	 */
	public final void download(String url, String filepath) {
		this.totalSize = 0;
		this.cancelled = false;
		startDownload(url, filepath);
	}

	/**
	 * Asynchronously download with knowing file size
	 * 
	 * @param url
	 *            remote file's URL
	 * @param filepath
	 *            local path where the file will be saved
	 * @param totalSize
	 *            file size in bytes
	 */
	public final void downloadWithSize(String url, String filepath, double totalSize) {
		this.totalSize = totalSize;
		this.cancelled = false;
		startDownload(url, filepath);
	}

	/**
	 * Cancel downloading
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**
	 * Make system call to install an APK file, will result in system installer
	 * dialog to be displayed.
	 * 
	 * @param filepath
	 *            local path where the APK file exists
	 */
	public final void installApk(String filepath) {
		if (filepath == null || filepath.length() == 0)
			return;
		File file = new File(filepath);
		if (!file.exists())
			return;

		// set file mode to be world readable so that the system installer can
		// read the file so as to install
		if (filepath.startsWith("/data")) {
			try {
				String folderPath = filepath.substring(0, filepath.lastIndexOf("/"));
				String[] cmd = { "chmod", "705", folderPath };
				FileUtils.runCommand(cmd);
				String[] cmd2 = { "chmod", "604", filepath };
				FileUtils.runCommand(cmd2);
			} catch (Exception e) {
			}
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + filepath), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	private void startDownload(String url, String filepath) {
		if (!FileUtils.isNetworkAvailable(context)) {
			this.listener.onError("请检查您的网络连接");
			return;
		}

		this.downloadedBytes = 0;
		this.filePath = filepath;
		// start downloading
		new Thread(new DownloadTask(this, url)).start();
	}

}
