/*
 * Asks the portal whether the user's group may download a given app, and starts the download check
 * when it may. requestPurview shows the progress dialog, then sends the saved account, type p and
 * the app id. onSuccess resets the screen and calls startDownloadCheck only when the result is 0
 * and the message is "1". Every other reply, as well as finish and cancel, resets the screen and
 * toasts a message.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.content.Context;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.manage.ManageActivity;
import com.cyvevik.product.app.proxy.portalproxy.resp.PurviewOrHandlingResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class PurviewCallback extends HttpTask {
	private ManageActivity manageActivity;

	public PurviewCallback(ManageActivity manageActivity) {
		super(PurviewOrHandlingResponse.class);
		this.manageActivity = manageActivity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		PurviewOrHandlingResponse resp = (PurviewOrHandlingResponse) response;
		// Permission depends on both fields: result 0 with message "1" grants it, while result 0
		// with message "0" or null shows the denial toast.
		if (resp.getResult() == 0) {
			// State is reset before branching; the denial path resets it again through
			// showMessage.
			manageActivity.resetState();
			if (resp.getMessage() != null && resp.getMessage().equalsIgnoreCase("1")) {
				manageActivity.startDownloadCheck();
			} else {
				showMessage("对不起，您所在的用户组没有权限下载此应用");
			}
		} else {
			showMessage("对不起，您所在的用户组没有权限下载此应用");
		}
	}

	@Override
	public final void onFinish() {
		try {
			showMessage(manageActivity.getString(R.string.network_error));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		try {
			showMessage(manageActivity.getString(R.string.response_data_error));
		} catch (Exception e) {
		}
	}

	/**
	 * Resets the screen before toasting and ignores any exception from either step.
	 */
	private void showMessage(String msg) {
		try {
			manageActivity.resetState();
			Toast.makeText(manageActivity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	public void requestPurview(String id) {
		try {
			manageActivity.getSharedInstance().show(manageActivity.getSupportFragmentManager(), "dlg_progress");
		} catch (Exception e) {
		}
		QueryParams params = new QueryParams();
		String url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/getPurviewOrHandling.do");
		// If no account is saved, an empty string is sent.
		String userLoginName = manageActivity.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE).getString("key_account", "");
		params.add("userLoginName", userLoginName);
		params.add("type", "p");
		params.add("id", id);
		execute(url, params);
	}

}
