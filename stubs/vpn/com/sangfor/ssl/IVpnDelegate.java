/*
 * Stand-in for the SSL VPN SDK's delegate interface: the SDK itself is a commercial sign-in
 * service and tunnel that no registry serves. Only the members the app calls.
 */
package com.sangfor.ssl;

public interface IVpnDelegate {
	void vpnCallback(int result, int authType);

	void vpnRndCodeCallback(byte[] code);

	void reloginCallback(int type, int result);
}
