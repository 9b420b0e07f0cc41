/*
 * Checked exception for the library that can carry an int status code next to the usual message
 * and cause. Only the constructors taking a statusCode argument, or a later setStatusCode call,
 * change it from its default.
 */
package com.cyvevik.product.oa.lib;

/**
 * Exception class for the OA library
 */
public class OALibException extends Exception {
	private static final long serialVersionUID = 475022994858770424L;
	/**
	 * -1 marks no status; every constructor without a statusCode parameter leaves this default in
	 * place.
	 */
	private int statusCode = -1;

	public OALibException() {
		super();
	}

	public OALibException(int statusCode) {
		super();
		this.statusCode = statusCode;
	}

	public OALibException(Exception cause) {
		super(cause);
	}

	public OALibException(String message) {
		super(message);
	}

	public OALibException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public OALibException(String message, Exception cause) {
		super(message, cause);
	}

	public OALibException(String message, Exception cause, int statusCode) {
		super(message, cause);
		this.statusCode = statusCode;
	}

	public OALibException(String message, Throwable cause) {
		super(message, cause);
	}

	public OALibException(Throwable cause) {
		super(cause);
	}

	/**
	 * returns the status code, -1 if none was set
	 */
	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

}
