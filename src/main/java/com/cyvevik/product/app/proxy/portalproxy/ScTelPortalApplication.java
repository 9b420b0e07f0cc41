/*
 * Application that installs CrashHandler on start and holds one WindowManager.LayoutParams object,
 * which WebAppActivity fills in for its floating button window.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.app.Application;
import android.view.WindowManager;

public class ScTelPortalApplication extends Application {
	private WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

	public final WindowManager.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
	}
}
