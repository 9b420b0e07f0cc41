/*
 * Supplies the colour picker's list rows, one per entry of AppConfig.paletteColors: each row's
 * image shows that colour, and its check box carries the row position, which ColorCheckedListener
 * turns back into the colour it returns.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;

/**
 * 填充颜色列表 
 */
final class ColorAdapter extends BaseAdapter {
	final ColorPickActivity activity;

	/**
	 * @param activity
	 */
	ColorAdapter(ColorPickActivity activity) {
		this.activity = activity;
	}

	@Override
	public final int getCount() {
		return AppConfig.paletteColors.length;
	}

	@Override
	public final Object getItem(int position) {
		return AppConfig.paletteColors[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row is reused as is; only a null convertView is inflated, with no parent,
		// from item_color.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.item_color, null);
		}
		ImageView imgItem = (ImageView) convertView
				.findViewById(R.id.item_color_img);

		/** 颜色列表 */
		imgItem.setBackgroundColor(AppConfig.paletteColors[position]);
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.btn_checkbox);
		// ColorCheckedListener reads this tag to find the colour, so it must be set on every bind,
		// recycled rows included.
		cb.setTag(position);

		// 选中事件处理
		cb.setOnCheckedChangeListener(new ColorCheckedListener(this));
		return convertView;
	}
}
