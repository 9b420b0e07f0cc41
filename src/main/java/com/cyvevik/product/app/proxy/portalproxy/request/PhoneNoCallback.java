/*
 * Looks up the phone number tied to an IMSI and fills it in as the login account. requestPhoneNo
 * closes the progress dialog and sends the request only when the IMSI is non-null. Every callback
 * sets the activity's noPhoneMode flag to true. onSuccess sets the account on an accepted reply,
 * and the other outcomes reset the login screen.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.LoginActivity;
import com.cyvevik.product.app.proxy.portalproxy.resp.PhoneNoResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class PhoneNoCallback extends HttpTask {
	private LoginActivity loginActivity;

	public PhoneNoCallback(LoginActivity loginActivity) {
		super(PhoneNoResponse.class);
		this.loginActivity = loginActivity;
	}

	@Override
	public final void onStart() {
		loginActivity.noPhoneMode = true;
	}

	@Override
	public final void onSuccess(Object response) {
		PhoneNoResponse resp = (PhoneNoResponse) response;
		loginActivity.noPhoneMode = true;
		// A reply is accepted only when result is "true" or "0", ignoring case, and message is
		// null; result "TRUE" with message "busy" takes the else branch.
		if (resp.getResult() != null && (resp.getResult().equalsIgnoreCase("true") || resp.getResult().equalsIgnoreCase("0")) && resp.getMessage() == null) {
			loginActivity.setAccount(resp.getNum());
		} else {
			loginActivity.resetState();
			try {
				Toast.makeText(loginActivity, "对不起，暂未获取到手机号码，请联系维护人员", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
			}
		}
	}

	public void requestPhoneNo(String imsi) {
		try {
			// The dialog is closed before the IMSI check, so it closes even when nothing is sent.
			loginActivity.getSharedInstance().dismiss();
		} catch (Exception e) {
		}
		// With a null IMSI, no request is executed.
		if (imsi != null) {
			QueryParams params = new QueryParams();
			String url = AppConfig.portalUrl("http://203.0.113.20/portalproxy/getUserMobileNum.do");
			params.add("imsi", imsi);
			execute(url, params);
		}
	}

	@Override
	public final void onFinish() {
		loginActivity.noPhoneMode = true;
		try {
			loginActivity.resetState();
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		loginActivity.noPhoneMode = true;
		try {
			loginActivity.resetState();
		} catch (Exception e) {
		}
	}

}
