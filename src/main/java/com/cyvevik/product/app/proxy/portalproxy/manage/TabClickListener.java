/*
 * Switches the selected type tab, whose index is held in the view's tag. A click on a different
 * tab resets the backgrounds in the top bar and in each row of the extra panel, marks the clicked
 * tab and refreshes the app list.
 */
package com.cyvevik.product.app.proxy.portalproxy.manage;

import android.view.View;
import android.widget.LinearLayout;

import com.cyvevik.product.app.proxy.portalproxy.R;

final class TabClickListener implements View.OnClickListener{
	final ManageActivity activity;
	TabClickListener(ManageActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		int tabIndex = Integer.parseInt(v.getTag().toString());
		if(this.activity.selectedTypeIndex != tabIndex){
			for(int i = 0; i < this.activity.topTabView.getChildCount();i++){
				// Top bar children tagged -2 keep their background, and every tag here must parse
				// as an int.
				if(Integer.parseInt(this.activity.topTabView.getChildAt(i).getTag().toString()) != -2){
					this.activity.topTabView.getChildAt(i).setBackgroundResource(R.drawable.tab_top_item);
				}
			}
			for(int i = 0; i < this.activity.moreTabView.getChildCount();i++){
				LinearLayout tabLine = (LinearLayout) this.activity.moreTabView.getChildAt(i);
				for(int j = 0; j < tabLine.getChildCount();j++)
					tabLine.getChildAt(j).setBackgroundResource(R.drawable.tab_top_item);
			}
			v.setBackgroundResource(R.drawable.tab_top_item_f);
			this.activity.selectedTypeIndex = tabIndex;
			this.activity.refreshAppList();
		}
	}	
	
}
