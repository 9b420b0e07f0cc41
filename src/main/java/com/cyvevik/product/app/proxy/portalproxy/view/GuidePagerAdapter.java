package com.cyvevik.product.app.proxy.portalproxy.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

/**
 * Each page object is the page view itself, so isViewFromObject matches by identity and
 * instantiateItem returns the view it adds.
 */
final class GuidePagerAdapter extends PagerAdapter {

	final GuidePopup guide;
	
	GuidePagerAdapter(GuidePopup popup){
		guide = popup;
	}
	
	@Override
	public final int getCount() {
		// The count follows pageViews, which initViews fills with three entries.
		return guide.pageViews.size();
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view==object;
	}

	@Override
	public final Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(guide.pageViews.get(position));
		return guide.pageViews.get(position);
	}
	@Override
	public final void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(guide.pageViews.get(position));
	}

	@Override
	public final void finishUpdate(View container) {
	}
}
