/*
 * Saves the remember-password checkbox state as "key_rem_PWD" in "PortalProxy" on every change;
 * SettingsActivity.onCreate reads the same key to restore the box.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class RememberPwdListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsActivity activity;

	RememberPwdListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		SharedPreferences pre = activity.getSharedPreferences(
				"PortalProxy", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pre.edit();
		edit.putBoolean("key_rem_PWD", isChecked);
		edit.commit();
	}
}
