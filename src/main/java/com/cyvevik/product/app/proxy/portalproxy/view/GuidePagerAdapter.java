package com.cyvevik.product.app.proxy.portalproxy.view;

import android.support.v4.view.ViewPager;
import android.support.v4.view.aa;
import android.view.View;

/**
 * Each page object is the page view itself, so a(View, Object) matches by identity and a(View,
 * int) returns the view it adds.
 */
final class GuidePagerAdapter extends aa {

	final GuidePopup guide;
	
	private GuidePagerAdapter(GuidePopup popup){
		guide = popup;
	}
	
	GuidePagerAdapter(GuidePopup popup, byte unused){
		this(popup);
	}
	
	@Override
	public final int a() {
		// The count follows pageViews, which initViews fills with three entries.
		return guide.pageViews.size();
	}

	@Override
	public final boolean a(View view, Object object) {
		return view==object;
	}

	@Override
	public final Object a(View container, int position) {
		((ViewPager)container).addView(guide.pageViews.get(position));
		return guide.pageViews.get(position);
	}
	@Override
	public final void b(View container, int position) {
		((ViewPager)container).removeView(guide.pageViews.get(position));
	}

	@Override
	public final void b() {
		int i = 0 ;
		while ( i < guide.pageViews.size()){
			i++;
		}
	}
}
