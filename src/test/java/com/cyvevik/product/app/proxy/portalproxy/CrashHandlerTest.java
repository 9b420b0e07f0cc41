/*
 * Checks the default uncaught-exception handler end to end. After sign-in it passes a crash to the
 * handler, then confirms the exit with status 1 and the process kill. It expects one crash log on
 * external storage holding the version, device model and both exception messages. It also expects
 * that log to be uploaded to visitLog.do with the user's login name.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import static org.junit.Assert.*;

import android.os.Environment;
import android.os.Process;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

public class CrashHandlerTest extends PortalTestCase {

	@Test
	public void crashWritesAndUploadsReportThenEndsProcess() throws Exception {
		signIn(PHONE, PATTERN);
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// A security manager that vetoes only exit turns System.exit into a SecurityException
		// carrying the status, so the test survives and can assert exit code 1.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("崩溃", new RuntimeException("原因")));
			fail("the process goes on");
		} catch (SecurityException e) {
			assertEquals("exit 1", e.getMessage());
		} finally {
			// Cleared in finally so the manager never outlives this test, whether the crash path
			// exits or not.
			System.setSecurityManager(null);
		}
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		File[] logs = new File(Environment.getExternalStorageDirectory(), "app_crash-sctelportal").listFiles();
		assertEquals(1, logs.length);
		assertTrue(logs[0].getName().matches("crash-[0-9-]+\\.log"));
		String report = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(report.contains("versionName=1.0"));
		assertTrue(report.contains("MODEL="));
		assertTrue(report.contains("IllegalStateException: 崩溃"));
		assertTrue(report.contains("RuntimeException: 原因"));

		waitFor(() -> portal.received("visitLog.do").size() == 1);
		assertEquals(report, portal.received("visitLog.do").get(0).get("content"));
		assertEquals(PHONE, portal.received("visitLog.do").get(0).get("userLoginName"));
	}
}
