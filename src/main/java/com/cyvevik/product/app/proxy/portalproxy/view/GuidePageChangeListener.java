package com.cyvevik.product.app.proxy.portalproxy.view;

import android.support.v4.view.bl;
import android.widget.ImageView;

import com.cyvevik.product.app.proxy.portalproxy.R;

final class GuidePageChangeListener  implements bl {
	
	final GuidePopup guide;
	
	private GuidePageChangeListener(GuidePopup popup){
		guide = popup;
	}
	
	GuidePageChangeListener(GuidePopup popup, byte unused){
		this(popup);
	}

	@Override
	public final void a(int position) {
		// Clears every dot, then focuses the one at position. Position must be below the page
		// count, since indicators has one entry per page.
		for(int i=0;i<guide.pageViews.size();i++){
			guide.indicators.get(i).setImageResource(R.drawable.page_indicator);
		}
		guide.indicators.get(position).setImageResource(R.drawable.page_indicator_focused);
	}

	@Override
	public final void a(int position, float offset) {
	}

	@Override
	public final void b(int state) {
	}

	
	
}
