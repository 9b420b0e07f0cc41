/*
 * Fetches the application catalogue for a user and loads it into the management screen.
 * loadAppList shows a progress dialog, then sends the account, user id, OS and screen size.
 * onSuccess turns each category's apps into AppItemInfo entries on the activity's item list, adds
 * one AppType per category, and then asks the activity to load app state. Each failure path shown
 * here resets the activity's state and shows a short toast.
 */
package com.cyvevik.product.app.proxy.portalproxy.request;

import android.view.Display;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.manage.ManageActivity;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse.AppItem;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse.AppType;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.QueryParams;
import com.cyvevik.product.oa.lib.http.api.HttpTask;

import java.util.List;

public final class AppListCallback extends HttpTask {
	/**
	 * The screen whose item and type lists are filled here and whose state is reset on errors; it
	 * is assigned only in the constructor.
	 */
	private ManageActivity manageActivity;

	public AppListCallback(ManageActivity manageActivity) {
		// onSuccess casts its argument to AppListResponse, which matches the class given to the
		// base constructor.
		super(AppListResponse.class);
		this.manageActivity = manageActivity;
	}

	@Override
	public final void onStart() {
	}

	@Override
	public final void onSuccess(Object response) {
		AppListResponse resp = (AppListResponse) response;
		try {
			// A result of 0 means success; any other value resets state and shows the server's
			// message as a toast.
			if (resp.getResult() == 0) {

				if (resp.getList() != null) {
					// Only the type list is cleared before refilling, while the item list is
					// appended to as it stands.
					manageActivity.getAppTypes().clear();
					for (int i = 0; i < resp.getList().size(); i++) {

						// A category with a null app list throws here, and the catch below turns
						// that into the data-error toast.
						List<AppItem> apps = resp.getList().get(i).getAppList();
						for (int j = 0; j < apps.size(); j++) {
							AppItem appItem = apps.get(j);
							AppItemInfo app = new AppItemInfo();
							app.setcIcon(appItem.getcIcon());
							app.setcIconOther(appItem.getcIconOther());
							app.setcKey(appItem.getcKey());
							app.setcName(appItem.getcName());
							app.setcSize(appItem.getcSize());
							app.setcUrl(appItem.getcUrl());
							app.setcUserId(appItem.getcUserId());
							app.setcVersion(appItem.getcVersion());
							app.setHanding(appItem.getHanding());
							app.setId(appItem.getId());
							app.setShowIndex(appItem.getShowIndex());
							app.setTarget(appItem.getTarget());
							app.setcTypeId(appItem.getcTypeId());
							// Each item copies its parent category's id and name, so the flat list
							// still records which category it came from.
							app.setTypeId(resp.getList().get(i).getTypeId());
							app.setTypeName(resp.getList().get(i).getTypeName());
							manageActivity.getAppItems().add(app);
						}

						// One AppType is added per category after that category's items, even when
						// it has no apps; categories with 3 and 0 apps add 3 items and 2 types.
						AppType appType = new AppType();
						appType.setTypeId(resp.getList().get(i).getTypeId());
						appType.setTypeName(resp.getList().get(i).getTypeName());
						manageActivity.getAppTypes().add(appType);
					}

					// Runs only after every category has been copied.
					manageActivity.loadAppState();
				} else {
					// A successful result with no list still resets the screen, but it shows no
					// toast.
					manageActivity.resetState();
				}

			} else {
				manageActivity.resetState();
				Toast.makeText(manageActivity, resp.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Any exception thrown while copying ends in a state reset and the data-error toast
			// via showMessage.
			showMessage(manageActivity.getString(R.string.response_data_error));
		}
	}

	@Override
	public final void onFinish() {
		try {
			// If getString or the toast fails, the exception is swallowed.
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
	 * Shared by the error paths: it resets the activity before toasting and swallows any
	 * exception, so callers never see one from here.
	 */
	private void showMessage(String msg) {
		try {
			manageActivity.resetState();
			Toast.makeText(manageActivity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	// userLoginName 要获取应用列表的用户名称
	// userId 我们自己的userId
	// os Android
	public void loadAppList(String account, String uuid) {
		try {
			// The progress dialog is shown under the tag dlg_progress; if showing it fails, the
			// request still goes out.
			manageActivity.getSharedInstance().show(manageActivity.getSupportFragmentManager(), "dlg_progress");
		} catch (Exception e) {
		}
		QueryParams params = new QueryParams();
		String url = AppConfig.portalUrl("http://203.0.113.10/portalproxy/getCommodityListByClassId.do");
		params.add("userLoginName", account);
		params.add("userId", uuid);
		params.add("os", "Android");
		Display display = manageActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Sent as width*height in pixels of the default display, so 1080 and 1920 give
		// "1080*1920".
		params.add("resolution", width + "*" + height);
		execute(url, params);
	}
}
