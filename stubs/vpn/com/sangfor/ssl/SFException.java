/*
 * Stand-in for the SSL VPN SDK's exception (the SDK is not served by any registry).
 */
package com.sangfor.ssl;

public class SFException extends Exception {
	private static final long serialVersionUID = 1L;

	public SFException(String message) {
		super(message);
	}
}
