/*
 * Vibrates, then opens UpdatePwdActivity; FLAG_ACTIVITY_CLEAR_TOP clears any activities above an
 * existing UpdatePwdActivity in the task.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.content.Intent;
import android.view.View;

final class UpdatePwdClickListener implements View.OnClickListener {
	
	private final SettingsActivity activity;

	UpdatePwdClickListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.vibrate();
		Intent updatePwdIntent = new Intent(activity, UpdatePwdActivity.class);
		updatePwdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(updatePwdIntent);
	}
}
