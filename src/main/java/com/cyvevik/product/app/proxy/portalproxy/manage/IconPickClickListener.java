/*
 * Opens ColorPickActivity for a result with request code 1, after first recording on the activity
 * which app icon the pick belongs to.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.R;

final class IconPickClickListener implements View.OnClickListener{
	final ManageActivity activity;
	IconPickClickListener(ManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.prepareItemAction();
		View iconColorPicker = (View)v.getParent().getParent();
		// The icon is found two parents above the clicked view and kept in the activity's
		// selectedColorButton.
		activity.selectedColorButton = (ImageView)iconColorPicker.findViewById(R.id.app_icon);
		Intent i = new Intent(activity, ColorPickActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivityForResult(i, 1);
	}
	
}
