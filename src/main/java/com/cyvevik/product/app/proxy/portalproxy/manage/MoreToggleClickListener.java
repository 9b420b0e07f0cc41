/*
 * Shows or hides the activity's extra tab panel on each click, switching the toggle's background
 * between tab_top_more and tab_top_more_f to match.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.view.View;

import com.cyvevik.product.app.proxy.portalproxy.R;

final class MoreToggleClickListener implements View.OnClickListener{
	final ManageActivity activity;

	MoreToggleClickListener(ManageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if(this.activity.moreTabView.getVisibility() == View.VISIBLE){
			this.activity.moreTabView.setVisibility(View.GONE);
			v.setBackgroundResource(R.drawable.tab_top_more);
		}else{
			this.activity.moreTabView.setVisibility(View.VISIBLE);
			v.setBackgroundResource(R.drawable.tab_top_more_f);
		}
	}	
	
}
