/*
 * Drives LoginActivity under Robolectric against the portal from PortalTestCase. It covers the
 * launcher entry, the SIM number fill-in, the client update download, the pattern and SMS sign-in
 * paths, the returning user's pattern screen, the first-run guide and quitting with back. Results
 * arrive asynchronously, so the helpers and tests poll with waitFor instead of asserting at once.
 * Several tests call startRequestedService before acting.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.sangfor.ssl.SangforAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class LoginActivityTest extends PortalTestCase {

	/** starts the app the way the launcher does and waits for the SIM's number */
	private LoginActivity launch() {
		// Taking the intent from the package manager also proves that the manifest's launcher
		// entry is LoginActivity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start and resume and makes the activity visible, as a real launch
		// would.
		return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
	}

	private LoginActivity launchWithNumber() {
		final LoginActivity activity = launch();
		// The SIM number is filled in asynchronously, so this polls until the user field holds
		// PHONE.
		waitFor(() -> PHONE.equals(userField(activity).getText().toString()));
		return activity;
	}

	private static EditText userField(Activity activity) {
		return (EditText) activity.findViewById(R.id.username_tv);
	}

	private static AlertDialog waitForDialog(final String title) {
		// Matches on the title because another dialog may be the latest one first; the latest
		// dialog is fetched again on each poll.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void waitForMain(Activity activity) {
		waitFor(() -> {
			// peek leaves the intent queued, so the caller can still take or inspect it.
			Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
		});
	}

	@Test
	public void launchStartsVpnServiceAndFillsTheSimNumber() {
		// Asserted before any activity is launched, so the crash handler's installation doesn't
		// depend on LoginActivity.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		LoginActivity activity = launchWithNumber();
		// While it shows the SIM's number, the user field is locked against editing.
		assertFalse(userField(activity).isEnabled());

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SangVPNService.class.getName(), service.getComponent().getClassName());
		// The started intent is replayed into a real service instance. Idling the main looper lets
		// it finish start-up, after which it must hold a foreground notification and report
		// vpnReady.
		SangVPNService vpn = Robolectric.buildService(SangVPNService.class, service).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(vpn).getLastForegroundNotification());
		assertTrue(vpn.vpnReady);
	}

	@Test
	public void unknownSimShowsToast() {
		// With this subscriber id in place of the SIM's own, no number is found, so the activity
		// shows a toast and leaves the field empty.
		shadowOf((TelephonyManager) app.getSystemService("phone")).setSubscriberId("460009999999999");
		LoginActivity activity = launch();
		waitFor(() -> "对不起，暂未获取到手机号码，请联系维护人员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", userField(activity).getText().toString());
	}

	@Test
	public void newerClientDownloadsAndAsksToInstall() {
		LoginActivity activity = launch();
		// Accepting the update dialog downloads the client, finishes the login screen and starts
		// an install view of a non-empty portal.apk under AppConfig.storagePath.
		AlertDialog dialog = waitForDialog("发现新版本");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		waitFor(activity::isFinishing);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(AppConfig.storagePath, "portal.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 0);
	}

	@Test
	public void userButtonsSwitchTheUserField() {
		LoginActivity activity = launchWithNumber();
		// btn_notel_user unlocks and clears the field for typing another number; btn_tel_user
		// locks it again and restores the SIM's number.
		activity.findViewById(R.id.btn_notel_user).performClick();
		assertTrue(userField(activity).isEnabled());
		assertEquals("", userField(activity).getText().toString());
		activity.findViewById(R.id.btn_tel_user).performClick();
		assertFalse(userField(activity).isEnabled());
		assertEquals(PHONE, userField(activity).getText().toString());
	}

	@Test
	public void patternSignsInAndOpensMain() {
		LoginActivity activity = launchWithNumber();
		startRequestedService(activity);
		// Drawing cells 0, 1, 2 and 5 must produce PATTERN, since after sign-in that value is
		// saved as key_PWD next to the account.
		drawPattern(activity.findViewById(R.id.pattern_view), 0, 1, 2, 5);
		waitForMain(activity);
		assertEquals(PHONE, prefs.getString("key_account", null));
		assertEquals(PATTERN, prefs.getString("key_PWD", null));
	}

	@Test
	public void patternChecksNumberAndLength() {
		LoginActivity activity = launchWithNumber();
		// onPhoneNumberEntered is called directly with the pattern string, without drawing, and it
		// checks the typed number before anything else.
		activity.findViewById(R.id.btn_notel_user).performClick();
		userField(activity).setText("12345");
		activity.onPhoneNumberEntered("012");
		assertEquals("对不起，手机格式不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// 18912345678 is well formed but is refused with a different message, so the format check
		// and this second check are separate.
		userField(activity).setText("18912345678");
		activity.onPhoneNumberEntered("012");
		assertEquals("对不起，只能输入非电信手机", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		userField(activity).setText("13800138000");
		// A two-cell pattern is too short, so nothing is saved; with three cells the typed account
		// is stored.
		activity.onPhoneNumberEntered("01");
		assertNull(prefs.getString("key_account", null));
		activity.onPhoneNumberEntered("012");
		assertEquals("13800138000", prefs.getString("key_account", null));
	}

	@Test
	public void smsStepSendsTheCode() {
		LoginActivity activity = launchWithNumber();
		startRequestedService(activity);
		// This broadcast with vpnAction 4 makes the activity ask for an SMS code, switching to the
		// SMS form with the number shown.
		Intent askSms = new Intent("cn.sccl.app.proxy.portal.vpnAction").putExtra("vpnAction", 4);
		app.sendBroadcast(askSms);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, activity.smsFormView.getVisibility());
		assertEquals(PHONE, ((TextView) activity.findViewById(R.id.temp_phone_no)).getText().toString());

		// Back on the SMS form returns to the login form instead of closing the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, activity.smsFormView.getVisibility());
		assertEquals(View.VISIBLE, activity.loginFormView.getVisibility());
		assertFalse(activity.isFinishing());

		// A second broadcast reopens the SMS form; OK with an empty code only shows the input
		// prompt and starts nothing.
		app.sendBroadcast(askSms);
		shadowOf(Looper.getMainLooper()).idle();
		activity.findViewById(R.id.ok_button).performClick();
		assertEquals(activity.getString(R.string.msg_input_sms_code), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).peekNextStartedActivity());

		activity.smsCodeInput.setText("123456");
		activity.findViewById(R.id.ok_button).performClick();
		waitForMain(activity);
	}

	@Test
	public void returningUserSignsInWithPatternScreen() {
		// With a saved sign-in, launch asks PwdPatternActivity for the pattern with request code
		// 111.
		signIn(PHONE, PATTERN);
		LoginActivity activity = launch();
		startRequestedService(activity);
		org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(111, asked.requestCode);
		assertEquals(PwdPatternActivity.class.getName(), asked.intent.getComponent().getClassName());

		// Two instances are built from the same intent. One checks that switching user finishes
		// with RESULT_CANCELED, the other that drawing returns the pattern as the pwd extra.
		PwdPatternActivity switching = Robolectric.buildActivity(PwdPatternActivity.class, asked.intent).setup().get();
		switching.switchUser(null);
		assertTrue(switching.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(switching).getResultCode());

		PwdPatternActivity pattern = Robolectric.buildActivity(PwdPatternActivity.class, asked.intent).setup().get();
		assertEquals(PHONE, ((TextView) pattern.findViewById(R.id.username_tv)).getText().toString());
		drawPattern(pattern.findViewById(R.id.pattern_view), 0, 1, 2, 5);
		assertTrue(pattern.isFinishing());
		assertEquals(PATTERN, shadowOf(pattern).getResultIntent().getStringExtra("pwd"));

		// Once the number has been filled in, feeding the pattern screen's result back must lead
		// on to MainActivity.
		waitFor(() -> PHONE.equals(userField(activity).getText().toString()));
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pattern).getResultIntent());
		waitForMain(activity);
	}

	@Test
	public void guideShowsOnceUntilStarted() {
		launch();
		// The guide popup appears after a delay, so the looper is advanced 300 ms before looking
		// for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		PopupWindow guide = shadowOf(app).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		ViewPager pager = (ViewPager) guide.getContentView().findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(3, ((android.view.ViewGroup) guide.getContentView().findViewById(R.id.indicatorLayout)).getChildCount());
		// Jumping to the last page without animation and tapping start closes the guide and stores
		// GUIDEVERSION 1.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.getContentView().findViewById(R.id.btn_guide_start).performClick();
		assertFalse(guide.isShowing());
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("GUIDEVERSION", 0));

		launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// After a second launch the latest popup is still the old one, so the stored guide version
		// keeps the guide from showing again.
		assertSame(guide, shadowOf(app).getLatestPopupWindow());
	}

	@Test
	public void backQuitsVpnAndStopsService() {
		LoginActivity activity = launchWithNumber();
		startRequestedService(activity);
		// Back on the login form finishes the activity, stops SangVPNService and leaves the VPN
		// status at 1.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(SangVPNService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(1, SangforAuth.getInstance().vpnQueryStatus());
	}
}
