/*
 * Runs an HttpTask's callbacks on the main thread. A worker sends messages whose what code picks
 * onStart, onSuccess, onFinish or onCancel, and for success obj carries the parsed response.
 */
package com.cyvevik.product.oa.lib.http.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.Serializable;

/**
 * Calls the task's callbacks on the UI thread.
 */
final class HttpTaskHandler<T extends Serializable> extends Handler {

	final static int MSG_START = 1;
	final static int MSG_SUCCESS = 2;
	final static int MSG_FINISH = 3;
	final static int MSG_CANCEL = 4;

	private final HttpTask<T> task;

	HttpTaskHandler(HttpTask<T> task) {
		// Binding to the main looper makes handleMessage run on the UI thread, whichever thread
		// built the handler.
		super(Looper.getMainLooper());
		this.task = task;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_START:
			task.onStart();
			break;
		case MSG_SUCCESS:
			task.onSuccess((T) msg.obj);
			break;
		case MSG_FINISH:
			task.onFinish();
			break;
		case MSG_CANCEL:
			task.onCancel();
			break;
		default:
			break;
		}
	}
}
