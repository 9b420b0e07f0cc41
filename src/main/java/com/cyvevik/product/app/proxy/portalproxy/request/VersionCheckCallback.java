/*
 * Asks the portal whether a newer client exists and passes the answer to the login screen.
 * checkVersion sends an empty parameter set to a URL that already carries os=Android. A result of
 * 0 passes the whole response to showVersionUpdateDialog. Any other result, as well as finish or
 * cancel, calls dismissVersionCheck(false), and the last two also toast an error.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.LoginActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.resp.VersionCheckResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class VersionCheckCallback extends HttpTask {
	private LoginActivity loginActivity;

	public VersionCheckCallback(LoginActivity activity) {
		super(VersionCheckResponse.class);
		this.loginActivity = activity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		VersionCheckResponse resp = (VersionCheckResponse) response;
		if (resp.getResult() == 0) {

			loginActivity.showVersionUpdateDialog(resp);
		} else {

			loginActivity.dismissVersionCheck(false);
		}
	}

	@Override
	public final void onFinish() {
		try {
			showMessage(loginActivity.getString(R.string.network_error));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		try {
			showMessage(loginActivity.getString(R.string.response_data_error));
		} catch (Exception e) {
		}
	}

	private void showMessage(String msg) {
		// This call sits outside the try, so an exception here reaches the caller's catch and the
		// toast is skipped.
		loginActivity.dismissVersionCheck(false);
		try {
			Toast.makeText(loginActivity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	public void checkVersion() {
		String url = AppConfig.portalUrl("http://203.0.113.20/portalproxy/checkClient.do?os=Android");
		QueryParams params = new QueryParams();
		execute(url, params);
	}

}
