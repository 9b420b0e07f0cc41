package com.cyvevik.product.oa.lib.http.api;

import com.cyvevik.product.oa.lib.QueryParams;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Sends the task's request on its own thread and hands the outcome to the task's handler.
 */
final class HttpTaskRunnable implements Runnable {

	private final HttpTask<?> task;
	private final String url;
	private final QueryParams params;

	HttpTaskRunnable(HttpTask<?> task, String url, QueryParams params) {
		this.task = task;
		this.url = url;
		this.params = params;
	}

	@Override
	public final void run() {
		task.handler.sendEmptyMessage(HttpTaskHandler.MSG_START);
		String answer;
		try {
			answer = task.connection.doPost(url, params);
		} catch (NetworkingAbortException e) {
			task.handler.sendEmptyMessage(HttpTaskHandler.MSG_FINISH);
			return;
		} catch (NetworkingException e) {
			task.handler.sendEmptyMessage(HttpTaskHandler.MSG_FINISH);
			return;
		}

		// no answer on a status other than 200, or one that is not the expected type
		Object response = null;
		try {
			if (answer != null)
				response = new Gson().fromJson(answer, task.responseType);
		} catch (JsonParseException e) {
		}
		task.handler.obtainMessage(response == null ? HttpTaskHandler.MSG_CANCEL : HttpTaskHandler.MSG_SUCCESS, response)
				.sendToTarget();
	}
}
