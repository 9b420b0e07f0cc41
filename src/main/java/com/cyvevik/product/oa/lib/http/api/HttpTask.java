package com.cyvevik.product.oa.lib.http.api;

import android.os.Handler;

import com.cyvevik.product.oa.lib.QueryParams;

import java.io.Serializable;

/**
 * Base class for asynchronous HTTP tasks, the request runs on its own thread.
 */
public abstract class HttpTask<T extends Serializable> implements ResultCallback<T> {
	private Thread thread;
	HttpConnection connection;
	Class<? extends T> responseType;

	Handler handler;

	/**
	 * @param responseType
	 *            class of the expected result
	 */
	public HttpTask(Class<? extends T> responseType) {
		this.responseType = responseType;
	}

	protected final void execute(final String url, final QueryParams params) {
		handler = new HttpTaskHandler<T>(this);
		connection = new HttpConnection(handler);
		thread = new Thread(new HttpTaskRunnable(this, url, params));
		thread.start();
	}

	public final void cancel() {
		try {
			connection.abort();
		} catch (Exception e) {
		}
	}
}
