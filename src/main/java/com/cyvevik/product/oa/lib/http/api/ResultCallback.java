package com.cyvevik.product.oa.lib.http.api;

/**
 * Apply implementations of this interface to get notification of HTTP
 * asynchronous results.
 */
public interface ResultCallback<T> {
	/**
	 * notify HTTP task just started, before the request is sent
	 */
	void onStart();

	/**
	 * called when the async http request succeeded
	 * 
	 * @param result
	 *            response result, read from the answer into the task's response type
	 */
	void onSuccess(T result);

	/**
	 * called if the request failed on the network (no connection, timeout or abort)
	 */
	void onFinish();

	/**
	 * called if the answer has nothing to read (a status other than 200) or can't be read as the
	 * response type
	 */
	void onCancel();
}
