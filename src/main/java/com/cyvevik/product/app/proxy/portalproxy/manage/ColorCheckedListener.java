/*
 * Ends the colour picker as soon as a row's check box changes state, returning that row's palette
 * colour under the "color" extra with RESULT_OK.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

/**
 * 颜色选中事件 
 */
final class ColorCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final ColorAdapter adapter;

	/**
	 * @param colorAdapter
	 */
	ColorCheckedListener(ColorAdapter colorAdapter) {
		this.adapter = colorAdapter;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		ColorPickActivity activity = adapter.activity;
		Intent data = new Intent();
		// The tag is the Integer position ColorAdapter set. isChecked is not read, so unchecking a
		// box returns the colour too.
		int pc = Integer.parseInt(buttonView.getTag().toString());
		data.putExtra("color", AppConfig.paletteColors[pc]);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
