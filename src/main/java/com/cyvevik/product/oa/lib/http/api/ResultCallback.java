package com.cyvevik.product.oa.lib.http.api;

/**
 * Apply implementations of this interface to get notification of HTTP
 * asynchronous results.
 */
public interface ResultCallback<T> {
	/**
	 * notify HTTP task just started
	 */
	void onStart();

	/**
	 * called when the async http request succeeded
	 * 
	 * @param result
	 *            response result
	 */
	void onResult(T result);

	/**
	 * notify HTTP task just finished
	 */
	void onFinish();

	/**
	 * called if the async http request is cancelled
	 */
	void onCancel();
}
