/*
 * Closes the guide through GuidePopup.dismissGuide when the start button is clicked.
 */
package com.cyvevik.product.app.proxy.portalproxy.view;

import android.view.View;

final class GuideStartClickListener implements View.OnClickListener {
	final GuidePopup guide;
	
	GuideStartClickListener(GuidePopup popup){
		guide = popup;
	}
	
	@Override
	public final void onClick(View v) {
		guide.dismissGuide();
	}

}
