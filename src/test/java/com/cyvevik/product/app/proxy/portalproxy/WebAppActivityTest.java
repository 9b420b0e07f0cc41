/*
 * Tests the in-app web page screen against the portal started by PortalTestCase. Each test opens
 * WebAppActivity with a url and a title extra, then calls the WebView's chrome and view client
 * callbacks directly through Robolectric shadows instead of letting pages really load. The first
 * test covers the hidden top bar that a tap on the floating view reveals, JavaScript alert and
 * confirm dialogs, and the load timeout. The others cover a finished load with back, and a
 * document link that is downloaded and handed to a viewer.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.view.FloatingImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

public class WebAppActivityTest extends PortalTestCase {

	/**
	 * setup() runs the activity through create, start and resume, so its views exist and the
	 * initial load has been requested before the test looks at them.
	 */
	private WebAppActivity open(String url) {
		Intent intent = new Intent(app, WebAppActivity.class).putExtra("url", url).putExtra("title", "移动办公");
		return Robolectric.buildActivity(WebAppActivity.class, intent).setup().get();
	}

	/**
	 * Builds a JsResult whose reply callback writes into a two-slot array: slot 0 becomes true
	 * once any reply arrives, and slot 1 holds the reply's result. The JsResult itself is passed
	 * back through holder because the return value is the flag array.
	 */
	private static boolean[] answer(JsResult[] holder) {
		final boolean[] confirmed = new boolean[2];
		holder[0] = new JsResult(result -> {
			confirmed[0] = true;
			confirmed[1] = result.getResult();
		});
		return confirmed;
	}

	@Test
	public void pageLoadsWithTopBarJsDialogsAndTimeout() {
		String url = portal.base() + "/portalproxy/apps/oa.html?token=k";
		WebAppActivity activity = open(url);
		WebView web = (WebView) activity.findViewById(R.id.app_webview);
		// The activity loads exactly the url it was given, with the token query still attached.
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		assertEquals("移动办公", ((TextView) activity.findViewById(R.id.top_menu_title)).getText().toString());

		View bar = activity.findViewById(R.id.top_nav);
		assertEquals(View.GONE, bar.getVisibility());
		ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		FloatingImageView floating = null;
		// The floating view is added to the window manager rather than to the activity layout, so
		// it is found among the window manager's views; if none is found, floating stays null and
		// the next line throws.
		for (View view : windows.getViews())
			if (view instanceof FloatingImageView)
				floating = (FloatingImageView) view;
		// A down followed by an up at the same point counts as a tap, and that tap makes the top
		// bar visible.
		floating.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		floating.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, bar.getVisibility());

		JsResult[] alert = new JsResult[1];
		boolean[] alerted = answer(alert);
		// The test plays the WebView's part: it calls the alert handler itself, and the message
		// must then show in an AlertDialog.
		shadowOf(web).getWebChromeClient().onJsAlert(web, url, "已保存", alert[0]);
		assertEquals("已保存", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive button confirms the JsResult, so a reply arrived and its result is true.
		assertTrue(alerted[0] && alerted[1]);

		JsResult[] confirm = new JsResult[1];
		// The flags are not needed here; the cancel state is read from the JsResult's shadow
		// instead.
		answer(confirm);
		shadowOf(web).getWebChromeClient().onJsConfirm(web, url, "删除?", confirm[0]);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(shadowOf(confirm[0]).wasCancelled());
		// Back or a touch outside answers the confirm too
		answer(confirm);
		shadowOf(web).getWebChromeClient().onJsConfirm(web, url, "删除?", confirm[0]);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// The dialog's cancel reaches its listener through the main looper, so the looper is idled
		// before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(confirm[0]).wasCancelled());

		// Starting a load arms a timeout. Idling 16 seconds of looper time must fire it, so the
		// delay is at most 16 seconds.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("连接超时", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming the timeout dialog closes the screen.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void finishedPageHasNoTimeoutAndBackCloses() {
		WebAppActivity activity = open(portal.base() + "/portalproxy/apps/oa.html");
		WebView web = (WebView) activity.findViewById(R.id.app_webview);
		// onPageFinished after onPageStarted disarms the timeout, so the same 16 seconds show no
		// dialog.
		shadowOf(web).getWebViewClient().onPageStarted(web, "", null);
		shadowOf(web).getWebViewClient().onPageFinished(web, "");
		// Clearing the dialogs shown so far means a null below can only come from no dialog
		// appearing during the idle.
		ShadowAlertDialog.reset();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// back takes a view, as a click handler would; a null view still finishes the activity at
		// once.
		activity.back(null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void documentLinkDownloadsAndOpensWithViewer() {
		// Robolectric's MimeTypeMap starts with no extensions, so the pdf mapping is registered
		// first; the intent's type depends on it.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
		WebAppActivity activity = open(portal.base() + "/portalproxy/apps/oa.html");
		WebView web = (WebView) activity.findViewById(R.id.app_webview);
		// An ordinary page stays in the WebView (false), while a pdf link is taken over (true) and
		// downloaded.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, portal.base() + "/portalproxy/apps/oa.html"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, portal.base() + "/portalproxy/files/manual.pdf"));
		// The download runs off the main thread, so waitFor keeps idling the looper until the
		// viewer intent has been started.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		// The file is expected under storagePath/file as file.pdf, not under the served name
		// manual.pdf; only the extension carries over.
		File pdf = new File(AppConfig.storagePath + "/file/file.pdf");
		assertEquals(pdf.getPath(), view.getData().getPath());
		assertTrue(pdf.length() > 0);
	}
}
