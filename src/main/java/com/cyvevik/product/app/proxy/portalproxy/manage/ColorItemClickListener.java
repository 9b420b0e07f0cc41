/*
 * Handles a tap anywhere on a picker row: it ticks the row's box, then returns the palette colour
 * at the tapped position with RESULT_OK and closes the picker.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

/**
 * 颜色的点击事件 
 */
final class ColorItemClickListener implements AdapterView.OnItemClickListener {
	final ColorPickActivity activity;

	/**
	 * @param activity
	 */
	ColorItemClickListener(ColorPickActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.btn_checkbox);
		// Ticking the box can also fire ColorCheckedListener, which returns the same colour
		// because the box's tag is this same position.
		cb.setChecked(true);
		Intent data = new Intent();
		data.putExtra("color", AppConfig.paletteColors[position]);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
