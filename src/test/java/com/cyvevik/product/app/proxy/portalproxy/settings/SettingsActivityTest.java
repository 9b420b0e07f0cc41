/*
 * Tests the settings screens against the portal: clearing the cache, the font size and
 * remember-password controls, the network probe, and the three-step pattern change in
 * UpdatePwdActivity. State is seeded through the shared preferences from PortalTestCase. Results
 * are read back from those preferences, the files on disk, toasts and the activity result code.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.MainActivity;
import com.cyvevik.product.app.proxy.portalproxy.PortalTestCase;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.oa.lib.util.cache.CacheDirProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.TreeSet;

public class SettingsActivityTest extends PortalTestCase {

	private SettingsActivity open() {
		return Robolectric.buildActivity(SettingsActivity.class).setup().get();
	}

	@Test
	public void clearCacheKeepsOnlyTheAccountKeys() throws IOException {
		signIn(PHONE, PATTERN);
		// Seeds a mix of keys: some are expected to survive the clear and the rest to be removed.
		prefs.edit().putString("key_user_key", "k").putString("key_user_uuid", "1001").putBoolean("key_is_admin", false)
				.putString("saveapp2", "{}").putInt("key_sys_font_size", 1).putBoolean("key_rem_PWD", true).commit();
		// A downloaded file and a cache subfolder give the clear something to delete.
		File download = new File(AppConfig.storagePath, "dapp.apk");
		download.getParentFile().mkdirs();
		download.createNewFile();
		File cache = new CacheDirProvider(app).getDirectory();
		new File(cache, "icons").mkdirs();

		SettingsActivity activity = open();
		activity.findViewById(R.id.btn_delete).performClick();
		// Nothing is deleted until the confirm dialog's positive button is pressed.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(AppConfig.storagePath).exists());
		assertFalse(cache.exists());
		// Only the account, pattern, user key, uuid and admin keys stay. saveapp2, the font size
		// and remember-password are removed.
		assertEquals(new TreeSet<String>(Arrays.asList("key_PWD", "key_account", "key_is_admin", "key_user_key", "key_user_uuid")),
				new TreeSet<String>(prefs.getAll().keySet()));
		assertEquals("删除文件夹成功", ShadowToast.getTextOfLatestToast());
		// RESULT_OK tells the calling screen that settings changed.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void fontSizeRememberPasswordVersionAndBack() {
		SettingsActivity activity = open();
		assertEquals("(版本:1.0)", ((TextView) activity.findViewById(R.id.version)).getText().toString());
		activity.findViewById(R.id.btn_font_big).performClick();
		// The big button stores 1 and the small one stores 3, and the first click already sets
		// RESULT_OK.
		assertEquals(1, prefs.getInt("key_sys_font_size", 0));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		activity.findViewById(R.id.btn_font_small).performClick();
		assertEquals(3, prefs.getInt("key_sys_font_size", 0));
		// One click turns remember-password on from its unset default of false.
		activity.findViewById(R.id.rem_pwd_checkbox).performClick();
		assertTrue(prefs.getBoolean("key_rem_PWD", false));
		activity.back(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void networkTestProbesPortalAndIntranet() {
		SettingsActivity activity = open();
		// The probe runs in the background and reports by toast, so waitFor idles the looper until
		// the success text appears.
		activity.testNetwork(null);
		waitFor(() -> "恭喜您，网络情况正常".equals(ShadowToast.getTextOfLatestToast()));

		// The probe reads portal.base on each call, so pointing it at a loopback port with
		// normally nothing listening turns the next probe into the failure toast.
		System.setProperty("portal.base", "http://127.0.0.1:1");
		activity.testNetwork(null);
		waitFor(() -> "对不起，网络不通，请检查网络或者退出重新登陆".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void patternChangesInThreeStepsAndPortalStoresIt() {
		// The current pattern 03678 is one the screen insists on changing: back does not finish,
		// and a dialog asks for a new pattern.
		signIn("18980005678", "03678");
		UpdatePwdActivity activity = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
		activity.back(null);
		assertFalse(activity.isFinishing());
		assertEquals("请修改默认密码才能使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		TextView tip = (TextView) activity.findViewById(R.id.tv_input_pattern);
		// Step one wants the old pattern. 1478 is wrong, so a toast repeats the prompt and the
		// step does not advance.
		activity.onPatternInput("1478");
		assertEquals(activity.getString(R.string.title_input_pattern_oldpwd1), ShadowToast.getTextOfLatestToast());
		// Drawing points 0, 3, 6, 7 and 8 on the real view gives 03678, the stored pattern, which
		// moves on to the new-pattern step.
		drawPattern(activity.findViewById(R.id.pattern_view), 0, 3, 6, 7, 8);
		assertEquals(activity.getString(R.string.title_input_pattern_newpwd), tip.getText().toString());
		activity.onPatternInput("1478");
		// 1478 is taken as the new pattern, but the repeat 1475 does not match, so a toast reports
		// the mismatch.
		activity.onPatternInput("1475");
		assertEquals(activity.getString(R.string.title_input_pattern_newpwd2), ShadowToast.getTextOfLatestToast());
		// After the mismatch, the flow takes this 1478 as the new pattern again, and the tip asks
		// for it once more.
		activity.onPatternInput("1478");
		assertEquals(activity.getString(R.string.title_input_pattern_newpwd1), tip.getText().toString());
		activity.onPatternInput("1478");
		// The matching repeat is sent to the portal in the background, and the activity finishes
		// when the portal has answered.
		waitFor(activity::isFinishing);
		assertEquals("1478", prefs.getString("key_PWD", null));

		// MainActivity then signs in with the new pattern; the stored user key shows the portal
		// now accepts 1478.
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> prefs.getString("key_user_key", null) != null);
	}
}
