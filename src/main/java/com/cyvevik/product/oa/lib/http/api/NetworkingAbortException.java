/*
 * Checked exception that HttpConnection throws, without message or cause, when a request fails
 * after abort() was called, letting callers tell a cancel from a network failure.
 */
package com.cyvevik.product.oa.lib.http.api;

/**
 * Exception class for network operation interception
 */
public class NetworkingAbortException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkingAbortException() {
		super();
	}

	public NetworkingAbortException(String message) {
		super(message);
	}

	public NetworkingAbortException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetworkingAbortException(Throwable cause) {
		super(cause);
	}
}
