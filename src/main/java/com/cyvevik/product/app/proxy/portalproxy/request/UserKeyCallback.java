/*
 * Exchanges the saved account and password for a user key and user id, and stores them for the
 * main screen. requestUserKey reads both credentials from the PortalProxy preferences and sends
 * them. On a result of 0, onSuccess writes the key, uuid and admin flag back to the same
 * preferences and then calls onUserKeyLoaded. Every callback sets userKeyRequestDone to true, and
 * failures show a toast.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.MainActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.resp.UserKeyResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class UserKeyCallback extends HttpTask {
	private MainActivity mainActivity;

	public UserKeyCallback(MainActivity activity) {
		super(UserKeyResponse.class);
		this.mainActivity = activity;
	}

	@Override
	public final void onStart() {
		// The flag is already set at start and again in each later callback, so it stays true from
		// the first callback on.
		mainActivity.userKeyRequestDone = true;
	}

	@Override
	public final void onSuccess(Object response) {
		UserKeyResponse resp = (UserKeyResponse) response;
		mainActivity.userKeyRequestDone = true;
		if (resp.getResult() == 0) {

			// A failure while saving or inside onUserKeyLoaded is only printed; no toast is shown.
			try {
				SharedPreferences.Editor edit = mainActivity.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE).edit();
				edit.putString("key_user_key", resp.getUserKeyCode());
				edit.putString("key_user_uuid", resp.getUserId());
				edit.putBoolean("key_is_admin", resp.isAdmin());
				// commit runs before onUserKeyLoaded, so the new values are already stored when
				// that method runs.
				edit.commit();
				mainActivity.onUserKeyLoaded();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {

			showTokenError(mainActivity.getString(R.string.msg_hint_token_error));
		}
	}

	@Override
	public final void onFinish() {
		mainActivity.userKeyRequestDone = true;
		try {
			showTokenError(mainActivity.getString(R.string.network_error));
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		mainActivity.userKeyRequestDone = true;
		try {
			showTokenError(mainActivity.getString(R.string.response_data_error));
		} catch (Exception e) {
		}

	}

	private void showTokenError(String msg) {
		try {
			// The toast uses the application context, and any exception from it is ignored.
			Toast.makeText(mainActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	public void requestUserKey() {
		QueryParams params = new QueryParams();
		String url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/getUserIdAndKey.do");
		SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE);
		// Entries that are missing are sent as empty strings.
		String userLoginName = sharedPreferences.getString("key_account", "");
		String password = sharedPreferences.getString("key_PWD", "");
		params.add("userLoginName", userLoginName);
		params.add("password", password);
		execute(url, params);
	}

}
