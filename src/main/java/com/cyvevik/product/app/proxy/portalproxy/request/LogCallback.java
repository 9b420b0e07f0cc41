/*
 * Uploads a log message to a portal endpoint and deletes the stored log once a reply arrives.
 * uploadLog builds the query from the account saved in the PortalProxy preferences, the message,
 * the app version and an optional id. onSuccess removes the logMsg entry, and the other callbacks
 * do nothing.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvevik.product.app.proxy.portalproxy.resp.PhoneNoResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class LogCallback extends HttpTask {
	private Context context;

	public LogCallback(Context context) {
		super(PhoneNoResponse.class);
		this.context = context;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		// The response is never read, so logMsg is removed whatever the reply contains; commit
		// writes synchronously.
		SharedPreferences.Editor edit = context.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE).edit();
		edit.remove("logMsg");
		edit.commit();

	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onCancel() {
	}

	public void uploadLog(String msg, String url, String appId) {
		// The url argument is a path appended to the fixed base before AppConfig.portalUrl is
		// applied.
		url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/" + url);
		QueryParams params = new QueryParams();
		// When no account is saved, this falls back to the literal "not Login".
		String userLoginName = context.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE).getString("key_account", "not Login");
		params.add("userLoginName", userLoginName);
		params.add("content", msg);
		try {
			// If the package lookup fails, the version parameter is left out.
			params.add("version", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
		}
		// A null appId leaves out the id parameter.
		if (appId != null) {
			params.add("id", appId);
		}
		params.add("os", "Android");
		execute(url, params);
	}

}
