/*
 * Handles the download button on an app row. A click finds the app whose id matches the view's tag
 * and checks that its URL starts with http. It then reads the stored admin flag: non-admins go to
 * PurviewCallback, and admins start a Downloader fetch straight away. The Downloader reports back
 * through onProgress, onError and onComplete, which drive the row's progress bar and reset idle.
 * onComplete also passes the file to installApk and sets the activity's editMode.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.request.PurviewCallback;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.http.api.DownloadListener;
import com.cyvevik.product.oa.lib.http.api.Downloader;

import java.io.File;

/**
 * 描述：下载点击事件监听器
 */
public final class DownloadClickListener implements View.OnClickListener,
		DownloadListener {
	/**
	 * True while no download is running. It is cleared when a download starts and set again on
	 * error or completion, and while it is false onClick only shows the wait message.
	 */
	private boolean idle = true;
	// 应用选择文件下载帮助类
	private Downloader downloader;
	/**
	 * Bound in onClick from the clicked row, so the callbacks update the bar of the row that
	 * started the download.
	 */
	private ProgressBar progressBar;
	private ManageActivity activity;
	private AppItemInfo selectedApp;
	private PurviewCallback purviewCallback;

	public DownloadClickListener(ManageActivity activity) {
		this.activity = activity;
		this.downloader = new Downloader(this.activity, this);
		idle = true;
		this.purviewCallback = new PurviewCallback(activity);
	}

	@Override
	public void onProgress(double totalLoaded, double total) {
		// Percent of data loaded, truncated for the bar; for example 512 of 2048 gives 25.0, which
		// is shown as 25.
		double progress = totalLoaded / total * 100;
		this.progressBar.setProgress((int) progress);
	}

	@Override
	public void onError(String message) {
		this.progressBar.setVisibility(View.INVISIBLE);
		this.idle = true;
		Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(String path) {
		downloader.installApk(path);
		activity.editMode = true;
		this.idle = true;
	}

	public boolean isIdle() {
		return idle;
	}

	public void cancelDownload() {
		this.downloader.cancel();
	}

	/**
	 * Starts the same download as the admin branch of onClick, so an earlier click must already
	 * have set selectedApp and progressBar.
	 */
	public void startDownload() {
		this.idle = false;
		this.progressBar.setVisibility(View.VISIBLE);
		// Every download writes to the same dapp.apk under AppConfig.storagePath. cSize must parse
		// as a long, or Long.parseLong throws NumberFormatException.
		downloader.downloadWithSize(selectedApp.getcUrl(), AppConfig.storagePath
				+ File.separator + "dapp.apk",
				Long.parseLong(selectedApp.getcSize()));
	}

	@Override
	public void onClick(View v) {
		if (this.idle) {
			for(int i = 0; i < this.activity.getAppItems().size(); i++){
				AppItemInfo appItem = this.activity.getAppItems().get(i);
				// The tag holds the app id, which is compared ignoring case.
				if(appItem.getId().equalsIgnoreCase(v.getTag().toString())){
					this.selectedApp = appItem;
					break;
				}
			}
			String url = selectedApp.getcUrl();
			// Only URLs starting with http are downloaded; any other value shows the not-supported
			// toast.
			if (url != null && url.startsWith("http")) {
				// The bar is looked up two parents above the clicked view, so the button must sit
				// two levels inside the row layout that holds download_progressBar.
				this.progressBar = (ProgressBar) ((View) v
						.getParent().getParent()).findViewById(R.id.download_progressBar);
				SharedPreferences portalProxySp = activity.getSharedPreferences(
						"PortalProxy", Context.MODE_PRIVATE);
				boolean isAdmin = portalProxySp.getBoolean("key_is_admin",
						false);
				// Non-admins get a permission request keyed by the app id instead of a download.
				if (!isAdmin) {
					this.purviewCallback.requestPurview(v.getTag()
							.toString());
				} else {
					// Marked busy before the fetch starts, so further clicks get the wait message
					// instead of a second download.
					this.idle = false;
					this.progressBar.setVisibility(View.VISIBLE);
					this.downloader.downloadWithSize(this.selectedApp.getcUrl(), AppConfig.storagePath
							+ File.separator + "dapp.apk",
							Long.parseLong(this.selectedApp.getcSize()));
				}				
			} else {
				Toast.makeText(activity,
						"对不起，您的手机暂不支持该应用", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(activity,
					R.string.msg_wait_download_finish, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
