/*
 * Lets an image view shown as a WindowManager window be dragged around the screen, and treats a
 * short tap as a click. Touch handling moves the window so the touched point stays under the
 * finger. It uses layout params shared through the application object, which must be the ones the
 * view was added with for updateViewLayout to apply.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.ScTelPortalApplication;

public final class FloatingImageView extends ImageView {

	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private float touchOffsetX;
	private float touchOffsetY;
	private float rawX;
	private float rawY;
	
	private float downX;
	private float downY;
	
	private View.OnClickListener clickListener;
	
	public FloatingImageView(Context context) {
		super(context);
		windowManager = (WindowManager)getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		layoutParams = ((ScTelPortalApplication)getContext().getApplicationContext()).getLayoutParams();
	}
	
	/**
	 * Window origin is the finger position minus the down offset inside the view; e.g. raw (300,
	 * 450) with offset (20, 30) puts the window at (280, 420).
	 */
	private void updatePosition () {
		layoutParams.x = (int)(rawX - touchOffsetX);
		layoutParams.y = (int)(rawY - touchOffsetY);
		windowManager.updateViewLayout(this, layoutParams);
	}
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		Rect rect = new Rect();
		getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		rawX = event.getRawX();
		rawY = event.getRawY() - statusBarHeight;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			downX = rawX;  
			downY = rawY;  
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			updatePosition();
			touchOffsetY = touchOffsetX = 0;
			//移动距离很小时视为点击
			if ((Math.abs(rawX - downX) < 5) && (Math.abs(rawY - downY) < 5) && clickListener != null) clickListener.onClick(this);
			break;
		}
		return false;
	}
	
	@Override
	public void setOnClickListener(View.OnClickListener l){
		clickListener = l;
	}
	
}
