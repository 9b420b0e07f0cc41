/*
 * Stand-in for the SSL VPN SDK's session settings (the SDK is not served by any registry).
 */
package com.sangfor.ssl.service.setting;

public final class SystemConfiguration {
	private static final SystemConfiguration instance = new SystemConfiguration();

	/** set by the sign-in stand-in while a session is open */
	public String sessionId;

	public static SystemConfiguration getInstance() {
		return instance;
	}

	public String getSessionId() {
		return sessionId;
	}
}
