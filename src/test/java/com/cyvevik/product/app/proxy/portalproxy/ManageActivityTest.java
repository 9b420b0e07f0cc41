/*
 * Tests ManageActivity's app catalogue against the test portal. It covers type tabs with an
 * overflow row, install state, selections saved on pause, package broadcasts, permission-checked
 * downloads, uninstall and colour picking. open signs in, sets key_user_uuid and waits for the
 * catalogue list to hold four rows. row finds a list row by the app id tagged on its icon.
 * savedSelection turns saveapp2 back into sorted "type:app" strings.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.manage.ColorPickActivity;
import com.cyvevik.product.app.proxy.portalproxy.manage.ManageActivity;
import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;
import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

public class ManageActivityTest extends PortalTestCase {

	private ActivityController<ManageActivity> open(String account, String pattern) {
		signIn(account, pattern);
		prefs.edit().putString("key_user_uuid", "1001").commit();
		final ActivityController<ManageActivity> controller = Robolectric.buildActivity(ManageActivity.class).setup();
		// The list is filled asynchronously, so fewer than four rows means it hasn't loaded yet.
		waitFor(() -> ((ViewGroup) controller.get().findViewById(R.id.app_listview)).getChildCount() == 4);
		return controller;
	}

	private static View row(Activity activity, String appId) {
		ViewGroup list = (ViewGroup) activity.findViewById(R.id.app_listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (appId.equals(list.getChildAt(i).findViewById(R.id.app_icon).getTag()))
				return list.getChildAt(i);
		}
		// Throwing instead of returning null makes a missing row fail with the app id in the
		// message.
		throw new AssertionError("no row for " + appId);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the saved selection as "type:app" in each type's order */
	private List<String> savedSelection() {
		HashMap<String, ArrayList<AppItemInfo>> saved = new Gson().fromJson(prefs.getString("saveapp2", "{}"),
				new TypeToken<HashMap<String, ArrayList<AppItemInfo>>>() {}.getType());
		List<String> ids = new ArrayList<String>();
		// The TreeSet sorts the type ids, so the result doesn't depend on HashMap order; apps keep
		// their saved order within a type.
		for (String typeId : new TreeSet<String>(saved.keySet()))
			for (AppItemInfo item : saved.get(typeId))
				ids.add(typeId + ":" + item.getId());
		return ids;
	}

	@Test
	public void catalogueShowsTabsAndInstallState() {
		ManageActivity activity = open(PHONE, PATTERN).get();
		ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.app_type_view);
		// Four tab slots: all apps, the two types, and a fourth that opens app_type_view_more with
		// further types.
		assertEquals(4, tabs.getChildCount());
		assertEquals("所有应用", ((Button) tabs.getChildAt(0)).getText().toString());
		assertEquals("办公应用", ((Button) tabs.getChildAt(1)).getText().toString());
		assertEquals("通信工具", ((Button) tabs.getChildAt(2)).getText().toString());
		assertEquals("移动办公", text(row(activity, "101"), R.id.app_name));
		assertEquals("未安装", text(row(activity, "201"), R.id.app_install));
		// Icons arrive asynchronously, so the drawable is polled.
		waitFor(() -> ((ImageView) row(activity, "201").findViewById(R.id.app_icon)).getDrawable() != null);

		ViewGroup more = (ViewGroup) activity.findViewById(R.id.app_type_view_more);
		assertEquals(View.GONE, more.getVisibility());
		tabs.getChildAt(3).performClick();
		assertEquals(View.VISIBLE, more.getVisibility());
		Button third = (Button) ((ViewGroup) more.getChildAt(0)).getChildAt(0);
		assertEquals("生活服务", third.getText().toString());
		third.performClick();
		// The third type, 生活服务, lists two apps, one of them 301.
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.app_listview)).getChildCount());
		row(activity, "301");
	}

	@Test
	public void selectionIsSavedOnPause() {
		install("com.example.notes", "1.3");
		ActivityController<ManageActivity> controller = open(PHONE, PATTERN);
		// action2 selects each row's app; the taps come in the order 302, 301, 101, yet the saved
		// list is grouped by type.
		row(controller.get(), "302").findViewById(R.id.app_action2).performClick();
		row(controller.get(), "301").findViewById(R.id.app_action2).performClick();
		row(controller.get(), "101").findViewById(R.id.app_action2).performClick();
		controller.pause();
		// The expected order follows savedSelection's sorting by type, not the order of the taps;
		// pausing also stores the types and sets RESULT_OK.
		assertEquals(Arrays.asList("1:101", "3:301", "3:302"), savedSelection());
		assertTrue(prefs.getString("saveapp_type", "").contains("生活服务"));
		assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());

		// After resume, action2 on a selected row deselects it, and the next pause saves the
		// smaller set.
		controller.resume();
		row(controller.get(), "101").findViewById(R.id.app_action2).performClick();
		controller.pause();
		assertEquals(Arrays.asList("3:301", "3:302"), savedSelection());
	}

	/** a selected app is the same item whatever the case of its id or its type */
	@Test
	public void itemsWithTheSameIdAreOne() {
		AppItemInfo office = new AppItemInfo();
		office.setId("oa1");
		office.setTypeName("办公应用");
		AppItemInfo again = new AppItemInfo();
		again.setId("OA1");
		again.setTypeName("常用应用");
		// The set keeping one item also proves the two hash codes match. An item with no id equals
		// nothing, whichever side the comparison starts from.
		assertEquals(1, new HashSet<AppItemInfo>(Arrays.asList(office, again)).size());
		AppItemInfo noId = new AppItemInfo();
		assertFalse(office.equals(noId));
		assertFalse(noId.equals(office));
	}

	@Test
	public void packageBroadcastsUpdateSelection() {
		ActivityController<ManageActivity> controller = open(PHONE, PATTERN);
		// PACKAGE_ADDED for the mail package selects its app 201; after resume, PACKAGE_REMOVED
		// drops it again, and each pause saves the change.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.mail")));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.pause();
		assertEquals(Arrays.asList("2:201"), savedSelection());

		controller.resume();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.mail")));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		controller.pause();
		assertTrue(savedSelection().isEmpty());
	}

	@Test
	public void permittedDownloadShowsProgressAndInstalls() {
		ManageActivity activity = open(PHONE, PATTERN).get();
		View mail = row(activity, "201");
		// With download permission, action2 on the uninstalled mail app shows the row's progress
		// bar and then installs dapp.apk from storagePath.
		mail.findViewById(R.id.app_action2).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(View.VISIBLE, mail.findViewById(R.id.download_progressBar).getVisibility());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(AppConfig.storagePath + "/dapp.apk", install.getData().getPath());
	}

	@Test
	public void refusedPurviewToasts() {
		// Signed in as this other user, the purview check refuses, so only a toast appears and no
		// install starts.
		ManageActivity activity = open("18980005678", "03678").get();
		row(activity, "201").findViewById(R.id.app_action2).performClick();
		waitFor(() -> "对不起，您所在的用户组没有权限下载此应用".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backWhileDownloadingAsksToQuit() {
		ManageActivity activity = open(PHONE, PATTERN).get();
		// key_is_admin is set before the tap. While the download runs, back only asks, and
		// confirming finishes the activity.
		prefs.edit().putBoolean("key_is_admin", true).commit();
		row(activity, "201").findViewById(R.id.app_action2).performClick();
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void uninstallOpensSystemScreen() {
		install("com.example.mail", "2.0");
		ManageActivity activity = open(PHONE, PATTERN).get();
		View mail = row(activity, "201");
		// An installed package shows 已安装, and action1 opens the system uninstall screen for its
		// package URI.
		assertEquals("已安装", text(mail, R.id.app_install));
		mail.findViewById(R.id.app_action1).performClick();
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:com.example.mail", uninstall.getDataString());
	}

	@Test
	public void pickedColourIsStoredForTheApp() {
		ManageActivity activity = open(PHONE, PATTERN).get();
		View office = row(activity, "101");
		office.findViewById(R.id.app_action3).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(ColorPickActivity.class.getName(), pick.intent.getComponent().getClassName());

		ColorPickActivity picker = Robolectric.buildActivity(ColorPickActivity.class, pick.intent).setup().get();
		ListView colours = (ListView) picker.findViewById(R.id.color_listView);
		// Choosing palette entry 2 finishes the picker. Its result, passed back by hand, stores
		// AppConfig.paletteColors[2] under the app key "oa" and paints the icon background with
		// it.
		colours.performItemClick(colours.getAdapter().getView(2, null, colours), 2, 2);
		assertTrue(picker.isFinishing());
		shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

		int colour = AppConfig.paletteColors[2];
		assertEquals(colour, prefs.getInt("oa", 0));
		assertEquals(colour, ((ColorDrawable) office.findViewById(R.id.app_icon).getBackground()).getColor());
	}
}
