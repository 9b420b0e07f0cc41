/*
 * Requests package details for a set of commodity ids and stores them on the main screen.
 * loadPackInfo sends the saved account, the OS, the trimmed id list and the screen resolution.
 * onSuccess replaces the activity's sub-version list only when the result is 0 and the returned
 * list is non-empty.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.content.Context;
import android.view.Display;

import com.cyvevik.product.app.proxy.portalproxy.MainActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.resp.SubVersionResponse;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

public final class PackInfoCallback extends HttpTask {
	private MainActivity mainActivity;

	public PackInfoCallback(MainActivity mainActivity) {
		super(SubVersionResponse.class);
		this.mainActivity = mainActivity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		SubVersionResponse resp = (SubVersionResponse) response;
		if (resp.getResult() == 0) {

			// A null or empty list leaves the earlier sub-versions in place, so an empty reply
			// does not clear them.
			if (resp.getList() != null && resp.getList().size() > 0) {
				mainActivity.getSubVersions().clear();
				mainActivity.getSubVersions().addAll(resp.getList());
			}

		}
	}

	@Override
	public final void onFinish() {
		try {
			mainActivity.getString(R.string.network_error);
		} catch (Exception e) {
		}
	}

	@Override
	public final void onCancel() {
		try {
			mainActivity.getString(R.string.response_data_error);
		} catch (Exception e) {
		}
	}

	// userLoginName 要获取应用列表的用户名称
	// os Android
	// ids 通过,号隔开的格式
	// resolution 分辨率
	public void loadPackInfo(String ids) {
		QueryParams params = new QueryParams();
		String url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/getPackInfoByCommodityIds.do");
		// If no account is saved, an empty string is sent.
		String userLoginName = mainActivity.getSharedPreferences("PortalProxy", Context.MODE_PRIVATE).getString("key_account", "");
		params.add("userLoginName", userLoginName);
		params.add("os", "Android");
		try {
			// Drops the last character, expecting a trailing separator: "12,34," becomes "12,34".
			// A null or empty ids throws, which is caught, and the request then goes out without
			// ids.
			params.add("ids", ids.substring(0, ids.length() - 1));
		} catch (Exception e) {
		}
		Display display = mainActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Resolution is width*height of the default display, for example "720*1280".
		params.add("resolution", width + "*" + height);
		execute(url, params);
	}
}
