/*
 * Tests Downloader against files served by the portal. The cases are a full download with its
 * progress and completion callbacks and the install intent, a missing file that reports an error,
 * and a cancel that silences the callbacks. Listener only stores the last value from each
 * callback, and the tests poll those fields with waitFor while the main looper runs.
 */
package com.cyvevik.product.oa.lib.http.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyvevik.product.app.proxy.portalproxy.PortalTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

public class DownloaderTest extends PortalTestCase {

	/**
	 * Keeps the last value each callback passed. Null or zero means that callback never ran.
	 */
	static final class Listener implements DownloadListener {
		double progress;
		double total;
		String completed;
		String error;

		@Override
		public void onProgress(double downloadedBytes, double totalSize) {
			progress = downloadedBytes;
			total = totalSize;
		}

		@Override
		public void onComplete(String filepath) {
			completed = filepath;
		}

		@Override
		public void onError(String errMsg) {
			error = errMsg;
		}
	}

	@Test
	public void downloadReportsProgressWritesTheBytesAndInstalls() throws Exception {
		String url = portal.base() + "/portalproxy/files/mail.apk";
		File target = new File(app.getFilesDir(), "apps/mail.apk");
		Listener listener = new Listener();
		Downloader downloader = new Downloader(app, listener);
		// The size argument here is 1000, yet the total reported below must equal the served
		// length.
		downloader.downloadWithSize(url, target.getPath(), 1000);
		waitFor(() -> listener.completed != null);

		// Fetches the same url directly to compare the saved bytes with the served ones.
		InputStream in = new URL(url).openStream();
		byte[] served = in.readAllBytes();
		in.close();
		assertTrue(Arrays.equals(served, Files.readAllBytes(target.toPath())));
		assertEquals(target.getPath(), listener.completed);
		// The last progress report covers the whole file, so progress and total both end at the
		// byte count.
		assertEquals(served.length, listener.progress, 0);
		assertEquals(served.length, listener.total, 0);
		assertNull(listener.error);

		// Installing starts an activity, so it needs a real Activity. The intent is ACTION_VIEW
		// with the package-archive type.
		Activity screen = Robolectric.setupActivity(Activity.class);
		new Downloader(screen, listener).installApk(target.getPath());
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void missingFileReportsError() {
		Listener listener = new Listener();
		// A file the portal does not serve ends in onError with the fixed message and no
		// completion.
		new Downloader(app, listener).download(portal.base() + "/portalproxy/files/none.apk", app.getFilesDir() + "/none.apk");
		waitFor(() -> listener.error != null);
		assertEquals("对不起，下载失败", listener.error);
		assertNull(listener.completed);
	}

	@Test
	public void cancelledDownloadReportsNothing() {
		Listener listener = new Listener();
		Downloader downloader = new Downloader(app, listener);
		File target = new File(app.getFilesDir(), "notes.apk");
		downloader.download(portal.base() + "/portalproxy/files/notes.apk", target.getPath());
		// Cancelling right after the start still lets the target file be created. The sleep and
		// the idle flush any callback that would have been posted, and still none arrives.
		downloader.cancel();
		waitFor(target::exists);
		android.os.SystemClock.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(listener.completed);
		assertEquals(0, listener.progress, 0);
	}
}
