/*
 * Exercises MainActivity after a sign-in and a tile selection seeded into preferences. It covers
 * fetching the user key, the category and favourites views, and opening web and package apps with
 * the key as token. It also covers version checks for package apps, the pending-log upload and
 * quitting. start writes saveapp2 and saveapp_type as Gson JSON before building the activity, so
 * MainActivity finds them when it is created. Key requests, downloads and uploads finish
 * asynchronously, so the tests poll with waitFor.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.manage.ManageActivity;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppListResponse;
import com.cyvevik.product.app.proxy.portalproxy.resp.SubVersionResponse.SubVersion;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.settings.SettingsActivity;
import com.cyvevik.product.app.proxy.portalproxy.settings.UpdatePwdActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MainActivityTest extends PortalTestCase {
	private static final String MAIL = "com.example.mail";

	/**
	 * Builds one catalogue entry. Its cUrl points at the test portal, so opening or downloading
	 * the app goes there, and clicks is the usage count the entry carries.
	 */
	private AppItemInfo app(String id, String name, String typeId, String typeName, String target, String key, String path, int clicks) {
		AppItemInfo item = new AppItemInfo();
		item.setId(id);
		item.setcName(name);
		item.setTypeId(typeId);
		item.setTypeName(typeName);
		item.setTarget(target);
		item.setcKey(key);
		item.setcUrl(portal.base() + "/portalproxy/" + path);
		item.setcSize("44");
		item.setClickCount(clicks);
		return item;
	}

	/** the selection ManageActivity saves: the office web app and the mail package app */
	private MainActivity start(String account, String pattern) {
		signIn(account, pattern);
		// saveapp2 maps a type id to that type's selected apps: type 1 holds the web app and type
		// 2 the package app.
		HashMap<String, ArrayList<AppItemInfo>> selection = new HashMap<String, ArrayList<AppItemInfo>>();
		selection.put("1", new ArrayList<AppItemInfo>(Arrays.asList(app("101", "移动办公", "1", "办公应用", "web", "oa", "apps/oa.html", 1))));
		selection.put("2", new ArrayList<AppItemInfo>(Arrays.asList(app("201", "企业邮箱", "2", "通信工具", "package", MAIL, "files/mail.apk", 5))));
		ArrayList<AppListResponse.AppType> types = new ArrayList<AppListResponse.AppType>();
		for (String[] type : new String[][] { { "1", "办公应用" }, { "2", "通信工具" } }) {
			AppListResponse.AppType appType = new AppListResponse.AppType();
			appType.setTypeId(type[0]);
			appType.setTypeName(type[1]);
			types.add(appType);
		}
		// commit writes synchronously, so the activity built on the next line sees both keys.
		prefs.edit().putString("saveapp2", new Gson().toJson(selection)).putString("saveapp_type", new Gson().toJson(types)).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private MainActivity startWithKey() {
		MainActivity activity = start(PHONE, PATTERN);
		// The user key is fetched asynchronously after sign-in; this waits until it is stored.
		waitFor(() -> prefs.getString("key_user_key", null) != null);
		return activity;
	}

	/**
	 * Collects every TextView's text depth-first, which gives the on-screen order of headers and
	 * tile names.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts;
	}

	private static void tap(Activity activity, String appId) {
		// Tiles are tagged with their app id, so each one is found by tag inside content_layout.
		activity.findViewById(R.id.content_layout).findViewWithTag(appId).performClick();
	}

	private static AlertDialog dialog(String title) {
		// Only the latest dialog is read, so the title assertion makes sure it is the expected
		// one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(title, shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	/**
	 * Besides installing the package, this registers a MAIN activity for it, so the activity can
	 * resolve the package to MAIL.Main and launch it.
	 */
	private void install(String version) {
		install(MAIL, version);
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = MAIL;
		launcher.activityInfo.name = MAIL + ".Main";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN, null).addCategory(Intent.CATEGORY_DEFAULT).setPackage(MAIL), launcher);
	}

	private void assertInstallAsked(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at the intent's path shows that the APK was actually downloaded.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void userKeyIsStored() {
		startWithKey();
		// Fetching the key also stores the user's uuid and admin flag, here 1001 and false.
		assertEquals("1001", prefs.getString("key_user_uuid", null));
		assertFalse(prefs.getBoolean("key_is_admin", true));
	}

	@Test
	public void wrongPasswordToastsAndMenuRefreshAsksAgain() {
		// A wrong pattern gives the token-error toast and no key. Restoring key_PWD and choosing
		// menu item 1 makes the activity request the key again.
		MainActivity activity = start(PHONE, "9999");
		waitFor(() -> activity.getString(R.string.msg_hint_token_error).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(prefs.getString("key_user_key", null));
		prefs.edit().putString("key_PWD", PATTERN).commit();
		activity.onOptionsItemSelected(new RoboMenuItem(1));
		waitFor(() -> prefs.getString("key_user_key", null) != null);
	}

	@Test
	public void tilesByCategoryAndFavouritesToggle() {
		MainActivity activity = startWithKey();
		View content = activity.findViewById(R.id.content_layout);
		// In the category view each type name heads its tiles in type order, and the add tile 应用管理
		// ends the list.
		assertEquals(Arrays.asList("办公应用", "移动办公", "通信工具", "企业邮箱", "应用管理"), texts(content));
		// The top button switches to favourites and saves key_main_show_type 1. This shows one
		// 常用应用 header with mail (5 clicks) before office (1 click); a second press goes back to
		// categories.
		activity.findViewById(R.id.btn_top_type).performClick();
		assertEquals(Arrays.asList("常用应用", "企业邮箱", "移动办公"), texts(content));
		assertEquals(1, prefs.getInt("key_main_show_type", 0));
		activity.findViewById(R.id.btn_top_type).performClick();
		assertEquals("办公应用", texts(content).get(0));

		// a category whose saved list is empty shows no tiles
		prefs.edit().putString("saveapp2", "{\"2\":[]}").commit();
		// Toggling twice rereads saveapp2 and returns to the category view. Type 1 is gone and
		// type 2 is empty, so only the add tile remains.
		activity.findViewById(R.id.btn_top_type).performClick();
		activity.findViewById(R.id.btn_top_type).performClick();
		assertEquals(Arrays.asList("应用管理"), texts(content));
	}

	@Test
	public void addTileAndSettingsOpenTheirScreensAndReloadOnOk() {
		MainActivity activity = startWithKey();
		ViewGroup content = (ViewGroup) activity.findViewById(R.id.content_layout);
		// The add tile is in the last row of content_layout, and the clickable view is that row's
		// first grandchild.
		View addRow = content.getChildAt(content.getChildCount() - 1);
		((ViewGroup) ((ViewGroup) addRow).getChildAt(0)).getChildAt(0).performClick();
		ShadowActivity.IntentForResult manage = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ManageActivity.class.getName(), manage.intent.getComponent().getClassName());

		activity.clickSettings(null);
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());

		// saveapp2 is removed before the OK result, so an empty page proves the activity reloads
		// from preferences when settings returns.
		prefs.edit().remove("saveapp2").commit();
		shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("应用管理"), texts(content));
	}

	@Test
	public void packageAppVersionsAreLoaded() {
		MainActivity activity = startWithKey();
		// Only the package app 201 gets a version entry: version 2.0, with the portal's mail.apk
		// URL.
		waitFor(() -> activity.getSubVersions().size() == 1);
		SubVersion version = activity.getSubVersions().get(0);
		assertEquals("201", version.getId());
		assertEquals("2.0", version.getcVersion());
		assertEquals(portal.base() + "/portalproxy/files/mail.apk", version.getcUrl());
	}

	@Test
	public void webAppOpensWithTokenAndIsLogged() {
		MainActivity activity = startWithKey();
		tap(activity, "101");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebAppActivity.class.getName(), web.getComponent().getClassName());
		// The web app opens at its URL plus ?token= and the stored key, and opening it also posts
		// a visit log carrying the app id.
		assertEquals(portal.base() + "/portalproxy/apps/oa.html?token=" + prefs.getString("key_user_key", null), web.getStringExtra("url"));
		assertEquals("移动办公", web.getStringExtra("title"));
		waitFor(() -> portal.received("visitLog.do").size() == 1);
		assertEquals("101", portal.received("visitLog.do").get(0).get("id"));
	}

	@Test
	public void webAppWithoutKeyAlerts() {
		MainActivity activity = start(PHONE, "9999");
		// Waits until the failed key request is done, so the tap meets the no-key case, which
		// shows an alert instead of opening the app.
		waitFor(() -> activity.userKeyRequestDone && ShadowToast.getTextOfLatestToast() != null);
		tap(activity, "101");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("对不起,正在获取用户密钥，请稍候.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void missingPackageAppDownloadsAndAsksToInstall() {
		MainActivity activity = startWithKey();
		tap(activity, "201");
		// With the package absent, accepting the not-installed dialog downloads dapp.apk and
		// starts its install.
		press(dialog("该应用未安装"), DialogInterface.BUTTON_POSITIVE);
		assertInstallAsked(activity);
		assertTrue(new File(AppConfig.storagePath, "dapp.apk").exists());
	}

	@Test
	public void currentPackageAppLaunchesWithToken() {
		// At the portal's own version 2.0, the tile launches MAIL.Main directly with the key as
		// the token extra. The version list has to be loaded first, which the waitFor ensures.
		install("2.0");
		MainActivity activity = startWithKey();
		waitFor(() -> activity.getSubVersions().size() == 1);
		tap(activity, "201");
		Intent launch = shadowOf(activity).getNextStartedActivity();
		assertEquals(MAIL + ".Main", launch.getComponent().getClassName());
		assertEquals(prefs.getString("key_user_key", null), launch.getStringExtra("token"));
		waitFor(() -> portal.received("visitLog.do").size() == 1);
	}

	@Test
	public void olderPackageAppOffersUpgradeOrOpen() {
		// Installed at 1.0 while the portal lists 2.0, a tap offers an upgrade: the negative
		// button opens the installed app, and the positive one downloads and asks to install.
		install("1.0");
		MainActivity activity = startWithKey();
		waitFor(() -> activity.getSubVersions().size() == 1);
		tap(activity, "201");
		press(dialog("发现新版本"), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MAIL + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		tap(activity, "201");
		press(dialog("发现新版本"), DialogInterface.BUTTON_POSITIVE);
		assertInstallAsked(activity);
	}

	@Test
	public void pendingLogIsUploadedAndDefaultPatternForcesChange() {
		// A log left in logMsg is uploaded to uploadBug.do and then removed. Signing in with
		// pattern 03678 starts UpdatePwdActivity at once.
		prefs.edit().putString("logMsg", "\r\n认证失败").commit();
		MainActivity activity = start("18980005678", "03678");
		assertEquals(UpdatePwdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> !prefs.contains("logMsg"));
		assertEquals("\r\n认证失败", portal.received("uploadBug.do").get(0).get("content"));
	}

	@Test
	public void backAsksThenQuitsVpnAndStopsService() {
		MainActivity activity = startWithKey();
		// Back is consumed and only asks; confirming finishes the activity and stops
		// SangVPNService.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.isFinishing());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(SangVPNService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
