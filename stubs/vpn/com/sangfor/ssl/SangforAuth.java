/*
 * Plain stand-in for the SSL VPN SDK's sign-in entry point. The real SDK is a commercial
 * sign-in service and network tunnel that no registry serves; this one connects nowhere. It
 * answers the delegate given to init, later on the main thread, with the result codes the app
 * reads: 1 after vpnInit, 2 with auth type 17 after a sign-in with a name and password (or an
 * SMS code), -1 when one of them is empty, 3 after quitting a signed-in session.
 */
package com.sangfor.ssl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sangfor.ssl.service.setting.SystemConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SangforAuth {
	private static final SangforAuth instance = new SangforAuth();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> loginParams = new HashMap<String, String>();
	private IVpnDelegate delegate;
	private String error = "";
	private int status;

	public static SangforAuth getInstance() {
		return instance;
	}

	public void init(Context context, IVpnDelegate delegate, int mode) throws SFException {
		if (delegate == null)
			throw new SFException("no delegate");
		this.delegate = delegate;
		loginParams.clear();
		status = 0;
	}

	public boolean vpnInit(long host, short port) {
		if (delegate == null)
			return false;
		status = 1;
		answer(1, 0);
		return true;
	}

	public void setLoginParam(String name, String value) {
		loginParams.put(name, value);
	}

	/**
	 * 1: name and password, 2: SMS code, 3: send the SMS code again
	 */
	public boolean vpnLogin(int authType) {
		if (delegate == null)
			return false;
		if (authType == 3)
			return true;
		boolean filled = authType == 1
				? !isEmpty("NamePasswordAuth.name") && !isEmpty("NamePasswordAuth.password")
				: !isEmpty("Message.Auth.Code");
		if (filled) {
			status = 2;
			SystemConfiguration.getInstance().sessionId = UUID.randomUUID().toString();
			answer(2, 17);
		} else {
			error = authType == 1 ? "用户名或密码为空" : "短信验证码为空";
			answer(-1, authType);
		}
		return true;
	}

	public void vpnQuit() {
		if (status == 2) {
			status = 1;
			SystemConfiguration.getInstance().sessionId = null;
			answer(3, 0);
		}
	}

	public String vpnGeterr() {
		return error;
	}

	/**
	 * 0: not initialized, 1: ready, 2: signed in
	 */
	public int vpnQueryStatus() {
		return status;
	}

	public void onActivityResult(int requestCode, int resultCode) {
	}

	private boolean isEmpty(String name) {
		String value = loginParams.get(name);
		return value == null || value.length() == 0;
	}

	private void answer(final int result, final int authType) {
		final IVpnDelegate target = delegate;
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.vpnCallback(result, authType);
			}
		});
	}
}
