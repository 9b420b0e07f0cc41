/*
 * Runs the delayed show request posted by GuidePopup.showGuide. For what code 0x09 it makes the
 * activity fullscreen and shows the popup centred, with msg.obj as the anchor View; other codes
 * are ignored.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

@SuppressLint("HandlerLeak")
final class GuideHandler extends Handler {

	final GuidePopup guide;
	
	GuideHandler(GuidePopup popup){
		guide = popup;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch(msg.what){
		case 0x09:
			guide.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			guide.popupWindow.showAtLocation((View)msg.obj,Gravity.CENTER, 0, 0);
			break;
		}
	}

}
