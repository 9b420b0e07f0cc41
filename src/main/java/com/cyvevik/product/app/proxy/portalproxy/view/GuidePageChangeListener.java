/*
 * Keeps the guide's page indicators in step with the ViewPager by resetting every indicator and
 * then focusing the selected one.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.R;

final class GuidePageChangeListener  implements ViewPager.OnPageChangeListener {
	
	final GuidePopup guide;
	
	GuidePageChangeListener(GuidePopup popup){
		guide = popup;
	}

	@Override
	public final void onPageSelected(int position) {
		// Loops over pageViews' size, so indicators must hold one entry per page, as initViews
		// builds them.
		for(int i=0;i<guide.pageViews.size();i++){
			guide.indicators.get(i).setImageResource(R.drawable.page_indicator);
		}
		guide.indicators.get(position).setImageResource(R.drawable.page_indicator_focused);
	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	
	
}
