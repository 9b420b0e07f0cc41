package com.cyvevik.product.oa.lib.http.api;

/**
 * Listener for asynchronous file downloading. This listener will be called
 * during downloading on ui thread.
 */
public interface DownloadListener {
	/**
	 * progress callback
	 * 
	 * @param downloadedBytes
	 *            downloaded size in bytes
	 * @param totalSize
	 *            total size of the file to be downloaded
	 */
	void onProgress(double downloadedBytes, double totalSize);

	/**
	 * called if the download completes successfully
	 * 
	 * @param filepath
	 *            absolute path where the downloaded file exists
	 */
	void onComplete(String filepath);

	/**
	 * called if error occurs
	 * 
	 * @param errMsg
	 *            error message
	 */
	void onError(String errMsg);
}
