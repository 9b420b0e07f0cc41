/*
 * The app's start for a look at its first screen, not a test: it starts the portal replacement
 * on this machine, points the app at it, and lets Robolectric (the app's host here) create
 * ScTelPortalApplication and the launcher activity that the manifest names, as Android would.
 * It then prints what the first screen shows.
 * Run: mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 */
package portalstub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		PortalServer portal = PortalServer.start(0);
		System.setProperty("portal.base", portal.base());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		// The subscriber ID is fixed here, whereas on a phone TelephonyManager reports the one the
		// SIM gives.
		shadowOf((TelephonyManager) app.getSystemService("phone")).setSubscriberId("460030912121001");

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Android keeps its main looper running, but here it runs only for 100 idle passes about
		// 20 ms apart, roughly two seconds in all, and anything posted after that waits while the
		// screen is printed.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(20);
		}

		System.out.println("portal replacement: " + portal.base());
		System.out.println("application: " + app.getClass().getName());
		System.out.println("screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView(), "  ");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog)
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " - " + shadowOf((AlertDialog) dialog).getMessage());
		}
		Intent service = shadowOf(app).peekNextStartedService();
		System.out.println("service started: " + (service == null ? "none" : service.getComponent().getClassName()));
		portal.stop();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() == null ? "" : " (" + text.getHint() + ")") + (view.isEnabled() ? "" : " [locked]"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent);
		} else {
			System.out.println(indent + view.getClass().getSimpleName());
		}
	}
}
