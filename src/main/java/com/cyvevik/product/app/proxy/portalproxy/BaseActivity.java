/*
 * Base activity for the app's screens: on create it keeps the screen on and gets the vibrator
 * service, and it offers helpers for an OK alert, a session-expired dialog, opening a local file
 * in another app and reading the VPN timeout flag from the "PortalProxy" preferences. One
 * WaitDialogFragment is kept in a static field shared by every subclass. getSharedInstance creates
 * it on first use, and resetState clears its message and dismisses it if it is attached.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.cyvevik.product.app.proxy.portalproxy.session.WaitDialogFragment;

import java.io.File;

public class BaseActivity extends FragmentActivity {

	/**
	 * Static, so one wait dialog is shared by all activities and outlives any single screen; it is
	 * created only in getSharedInstance.
	 */
	protected static WaitDialogFragment sharedInstance;
	private Vibrator vibrator;

	public static boolean fileExists(String filePath){
		File file = new File(filePath);
		return file.exists();
	}

	public static WaitDialogFragment getSharedInstance() {
		if (BaseActivity.sharedInstance == null) {
			BaseActivity.sharedInstance = WaitDialogFragment.newInstance();
		}
		return BaseActivity.sharedInstance;
	}

	/**
	 * Expects sharedInstance to exist already, so getSharedInstance must have been called first;
	 * any exception from dismiss is ignored.
	 */
	protected static void clearSharedState() {
		BaseActivity.sharedInstance.message = null;
		try {
			if(BaseActivity.sharedInstance.isAdded()){
				BaseActivity.sharedInstance.dismiss();
			}
		} catch (Exception e) {
		}
	}

	public static void resetState() {
		clearSharedState();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// vibrate() uses this field, so it can be called only after onCreate has run.
		this.vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	protected final void showAlert(String message){
		new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.title_alert)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, new DismissDialogListener(this))
				.create().show();
	}

	public final void vibrate() {
		this.vibrator.vibrate(10L);
	}

	/**
	 * Does nothing if no file exists at path. The MIME type comes from the extension, e.g.
	 * "/x/file/file.pdf" gives "pdf" and its mapped type. If no app can handle the view intent, an
	 * alert is shown instead.
	 */
	protected final void openFile(String path) {
		if(fileExists(path)) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			File file = new File(path);
			String extension= MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
			String mtype=MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			intent.setDataAndType(Uri.fromFile(file),mtype); //设置intent的data和Type属性。
			try {
				startActivity(intent); //调用系统程序打开文件
			} catch (Exception e) {
				this.showAlert("对不起，您的手机不能打开此文件");
			}
		}
	}

	protected final void showSessionExpiredDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.title_alert)
				.setMessage("登录过期，请退出重新登录")
				.setPositiveButton(R.string.btn_ok, new FinishOnClickListener(this))
				.create().show();
	}

	/**
	 * SangVPNService sets this flag to true when the VPN reports logout (result 3); it reads false
	 * if it was never written.
	 */
	protected final boolean isVpnTimedOut() {
		SharedPreferences mPrefs = this.getSharedPreferences("PortalProxy",Context.MODE_PRIVATE);
		return mPrefs.getBoolean("vpn_time_out", false);
	}
}
