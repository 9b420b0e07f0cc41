package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

import portalstub.PortalServer;

/**
 * Runs each test against a fresh portal replacement that the app is pointed at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestCase {
	protected static final String IMSI = "460030912121001";
	protected static final String PHONE = "18980001234";
	protected static final String PATTERN = "0125";

	protected PortalServer portal;
	protected Application app;
	protected SharedPreferences prefs;

	@Before
	public final void startPortal() {
		portal = PortalServer.start(0);
		System.setProperty("portal.base", portal.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("PortalProxy", 0);
		shadowOf((TelephonyManager) app.getSystemService("phone")).setSubscriberId(IMSI);
	}

	@After
	public final void stopPortal() {
		// portal.base stays set, so threads that outlive a test (the VPN keep-alive) stay on this machine
		portal.stop();
	}

	/** runs the main looper until the condition holds */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(10);
		}
	}

	/** presses a dialog's button; the dialog hands the click on through the main looper */
	protected static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected void signIn(String account, String pattern) {
		prefs.edit().putString("key_account", account).putString("key_PWD", pattern).commit();
	}

	protected void install(String packageName, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = version;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** starts the service that the activity asked for, as Android would */
	protected void startRequestedService(Activity activity) {
		Intent intent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(SangVPNService.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** draws a pattern through the given points of a measured nine-point view */
	protected static void drawPattern(View view, int... points) {
		shadowOf(Looper.getMainLooper()).idle();
		int cell = BitmapFactory.decodeResource(view.getResources(), R.drawable.indicator_lock_area).getWidth();
		int width = view.getMeasuredWidth();
		int padding = (width - cell * 3) / 4;
		int top = view.getMeasuredHeight() - width + padding;
		for (int i = 0; i < points.length; i++) {
			float x = padding + (points[i] % 3) * (cell + padding) + cell / 2;
			float y = top + (points[i] / 3) * (cell + padding) + cell / 2;
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}
}
