/*
 * Receives NetworkCheckTask's result code on the main thread, closes the progress dialog shown by
 * testNetwork, then shows a toast for codes 0 to 3. Any other code only closes the dialog.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class NetworkStatusHandler extends Handler {
	final SettingsActivity activity;

	NetworkStatusHandler(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			// Dismisses only an attached dialog, and any exception is swallowed so the toast below
			// still shows.
			if (SettingsActivity.getSharedInstance().isAdded()) {
				SettingsActivity.getSharedInstance().dismiss();
			}
		} catch (Exception e) {
		}
		switch (msg.what) {
		case 0:
			Toast.makeText(activity.getApplicationContext(), "恭喜您，网络情况正常",
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(activity.getApplicationContext(),
					"对不起，内网连接不通，请检查网络或者退出重新登陆",
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(activity.getApplicationContext(),
					"对不起，外网连接不通，请检查网络或者退出重新登陆",
					Toast.LENGTH_SHORT).show();
			break;
		case 3:
			Toast.makeText(activity.getApplicationContext(),
					"对不起，网络不通，请检查网络或者退出重新登陆",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
