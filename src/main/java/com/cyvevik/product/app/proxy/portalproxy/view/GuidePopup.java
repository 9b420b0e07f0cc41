/*
 * Builds and controls a three-page swipeable guide shown in a full-size PopupWindow. The adapter,
 * the page-change listener, the start-button listener and the handler all read this object's
 * package-visible fields, so pageViews, indicators, popupWindow and activity are shared state.
 * showGuide checks a stored GUIDEVERSION value and, when it is 0 or absent, posts a message that
 * GuideHandler turns into the fullscreen popup. dismissGuide stores 1, so later showGuide calls
 * skip the guide.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cyvevik.product.app.proxy.portalproxy.R;

import java.util.ArrayList;

public final class GuidePopup {
	Activity activity;
	ArrayList<View> pageViews;
	PopupWindow popupWindow;
	private View contentView;
	private GuideHandler handler;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	ArrayList<ImageView> indicators;
	
	public GuidePopup(Context c) {
		// The cast means the context passed in must be an Activity.
		activity = (Activity) c;
		handler = new GuideHandler(this);
		indicators = new ArrayList<ImageView>();
		LayoutInflater inflater = activity.getLayoutInflater();
		contentView = inflater.inflate(R.layout.popupwindow, null);
		viewPager = (ViewPager)contentView.findViewById(R.id.pager);
		indicatorLayout = (LinearLayout)contentView.findViewById(R.id.indicatorLayout);
		// The last argument makes the popup focusable.
		popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		initViews();
	}
	
	private void initViews(){
		LayoutInflater inflater = activity.getLayoutInflater();
		// The first two pages share the item_guide1 layout and differ only by background; only the
		// third page's start button is wired to close the guide.
		View guide0 = inflater.inflate(R.layout.item_guide1, null);
		View guide1 = inflater.inflate(R.layout.item_guide1, null);
		View guide2 = inflater.inflate(R.layout.item_guide2, null);
		ImageView iv0 = (ImageView)guide0.findViewById(R.id.guide_bg);
		ImageView iv1 = (ImageView)guide1.findViewById(R.id.guide_bg);
		ImageView iv2 = (ImageView)guide2.findViewById(R.id.guide_bg);
		iv0.setBackgroundResource(R.drawable.guide_0);
		iv1.setBackgroundResource(R.drawable.guide_1);
		iv2.setBackgroundResource(R.drawable.guide_2);
		guide2.findViewById(R.id.btn_guide_start).setOnClickListener(new GuideStartClickListener(this));
		pageViews = new ArrayList<View>();
		pageViews.add(guide0);
		pageViews.add(guide1);
		pageViews.add(guide2);
		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(new GuidePageChangeListener(this));
		// One indicator per page, with index 0 focused to match the pager's first page; the 20 px
		// left padding spaces them apart.
		for(int i=0;i<pageViews.size();i++){
			ImageView icon = new ImageView(activity);
			if(i == 0){
				icon.setImageResource(R.drawable.page_indicator_focused);
			} else {
				icon.setImageResource(R.drawable.page_indicator);
			}
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			icon.setPadding(20, 0, 0, 0);
			icon.setLayoutParams(params);
			indicatorLayout.addView(icon);
			indicators.add(icon);
		}
	}
	
	public final void dismissGuide(){
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putInt("GUIDEVERSION", 1);
		// commit writes synchronously, so the flag is stored before the popup is dismissed.
		ed.commit();
		popupWindow.dismiss();
	}
	
	public final void showGuide(View view){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// A missing key reads as 0, so a fresh install counts as first run.
		boolean isFirst = prefs.getInt("GUIDEVERSION", 0) <= 0;
		if(isFirst){
			Message message = new Message();
			message.what = 0x09;
			message.obj = view;
			handler.sendMessageDelayed(message, 200);
		}
	}
	
}
