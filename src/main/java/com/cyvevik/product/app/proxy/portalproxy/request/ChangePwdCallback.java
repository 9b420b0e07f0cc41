/*
 * Sends a new password for an account to the portal and reports the outcome to the password
 * screen. changePassword restarts the progress dialog and posts the account and new password.
 * onSuccess passes true to onVerifyResult for a result of 0 and false otherwise. onFinish and
 * onCancel reset the screen and toast an error text.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.settings.UpdatePwdActivity;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class ChangePwdCallback extends HttpTask {
	private UpdatePwdActivity updatePwdActivity;

	public ChangePwdCallback(UpdatePwdActivity updatePwdActivity) {
		// onSuccess casts the reply to AppListResponse and reads only its result code.
		super(AppListResponse.class);
		this.updatePwdActivity = updatePwdActivity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		AppListResponse resp = (AppListResponse) response;
		// Exceptions from onVerifyResult are swallowed, so no error toast follows them.
		try {
			if (resp.getResult() == 0) {

				updatePwdActivity.onVerifyResult(true);
			} else {

				updatePwdActivity.onVerifyResult(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onFinish() {
		try {
			showMessage(updatePwdActivity.getString(R.string.network_error));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		try {
			showMessage(updatePwdActivity.getString(R.string.response_data_error));
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the screen before toasting and ignores any exception from either step.
	 */
	private void showMessage(String msg) {
		try {
			updatePwdActivity.resetState();
			Toast.makeText(updatePwdActivity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	public void changePassword(String newPwd, String account) {
		try {
			// The shared dialog is dismissed and then shown again, so an earlier display is closed
			// before this request; errors from either call are ignored.
			updatePwdActivity.getSharedInstance().dismiss();
			updatePwdActivity.getSharedInstance().show(updatePwdActivity.getSupportFragmentManager(), "dlg_progress");
		} catch (Exception e) {
		}
		QueryParams params = new QueryParams();
		String url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/changePassword.do");

		params.add("userLoginName", account);
		params.add("password", newPwd);
		execute(url, params);
	}

}
