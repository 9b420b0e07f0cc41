/*
 * Runs when the user confirms the clear-cache dialog. It deletes the app storage directory and the
 * cache directory if each exists, then removes every "PortalProxy" preference except the account,
 * password and identity keys. Finally it sets the settings screen's result to OK and shows a
 * toast. Any exception ends the work silently, so the later steps are skipped and no toast
 * appears.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.util.FileUtils;
import com.cyvevik.product.oa.lib.util.cache.CacheDirProvider;

import java.io.File;
import java.util.Map;

final class ClearCacheListener implements DialogInterface.OnClickListener {
	
	final SettingsActivity activity;

	ClearCacheListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
		try {
			if (SettingsActivity.fileExists(AppConfig.storagePath)) {
				FileUtils.delete(new File(AppConfig.storagePath));
			}
			CacheDirProvider cache_dir = new CacheDirProvider(activity.getApplicationContext());
			if (SettingsActivity.fileExists(cache_dir.getDirectory().getAbsolutePath())) {
				FileUtils.delete(cache_dir.getDirectory());
			}
			SharedPreferences pre = activity.getSharedPreferences(
					"PortalProxy", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pre.edit();
			// 保留账号、密码及用户身份信息，其余缓存项全部清除
			Map<String, ?> keys = pre.getAll();
			// Keys are matched ignoring case, so "KEY_ACCOUNT" is also kept; removals are only
			// queued on the editor and take effect at commit.
			for (String key : keys.keySet()) {
				if (!(key.equalsIgnoreCase("key_account")
						|| key.equalsIgnoreCase("key_PWD")
						|| key.equalsIgnoreCase("key_is_admin")
						|| key.equalsIgnoreCase("key_user_key") || key
							.equalsIgnoreCase("key_user_uuid"))) {
					editor.remove(key);
				}
			}

			editor.commit();
			activity.setResult(Activity.RESULT_OK);
			Toast.makeText(activity, "删除文件夹成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
