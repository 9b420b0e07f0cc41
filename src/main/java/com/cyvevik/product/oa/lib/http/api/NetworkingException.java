/*
 * Package-private checked exception; HttpConnection wraps the underlying failure as its cause when
 * a request fails without an abort.
 */
package com.cyvevik.product.oa.lib.http.api;

/**
 * Exception class for network operation
 */
class NetworkingException extends Exception {
	private static final long serialVersionUID = 1L;

	public NetworkingException() {
		super();
	}

	public NetworkingException(String message) {
		super(message);
	}

	public NetworkingException(String message, Throwable cause) {
		super(message, cause);
	}

	public NetworkingException(Throwable cause) {
		super(cause);
	}
}
