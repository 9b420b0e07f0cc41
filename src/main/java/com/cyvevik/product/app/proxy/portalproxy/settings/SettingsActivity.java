/*
 * Settings screen that connects its controls to the helpers in this package: a clear-cache
 * confirmation, three font-size buttons, a remember-password checkbox, the change-password screen
 * and a network test. Font size and the remember flag are kept in the "PortalProxy" preferences,
 * and onCreate reads them back to restore the checkbox and highlight the saved font button. The
 * network test runs NetworkCheckTask on a new thread, which reports back through networkHandler,
 * so the result is shown on the main thread.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvevik.product.app.proxy.portalproxy.BaseActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
	private CheckBox rememberPwdCheckBox;
	private ImageButton small_btn;
	private ImageButton mid_btn;
	private ImageButton big_btn;
	private TextView version;
	CompoundButton.OnCheckedChangeListener rememberPwdListener = new RememberPwdListener(
			this);

	/**
	 * The handler binds to the looper of the thread that builds the activity, the main thread, so
	 * NetworkStatusHandler can show toasts and dismiss the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler networkHandler = new NetworkStatusHandler(this);

	public void back(View view) {
		finish();
	}

	@Override
	public void onClick(View v) {
		vibrate();
		switch (v.getId()) {
		// Nothing is deleted here; ClearCacheListener runs only on confirm, and the cancel button
		// has a null listener, so it just closes the dialog.
		case R.id.btn_delete:
			Dialog dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher).setTitle("温馨提示")
					.setMessage("您确定要清除缓存吗？")
					.setPositiveButton(R.string.btn_ok, new ClearCacheListener(this))
					.setNegativeButton(R.string.btn_cancel, null).create();
			dialog.show();
			break;
		// Each font case stores its size code (big 1, mid 2, small 3) under "key_sys_font_size"
		// and sets RESULT_OK so the caller sees a change. It then swaps the three backgrounds so
		// only the chosen button uses its "_f" drawable.
		case R.id.btn_font_big:
			this.setResult(RESULT_OK);
			SharedPreferences big_pre = this.getSharedPreferences(
					"PortalProxy", Context.MODE_PRIVATE);
			SharedPreferences.Editor big_edit = big_pre.edit();
			big_edit.putInt("key_sys_font_size", 1);
			big_edit.commit();

			big_btn.setBackgroundResource(R.drawable.btn_big_f);
			mid_btn.setBackgroundResource(R.drawable.btn_mid);
			small_btn.setBackgroundResource(R.drawable.btn_small);
			break;
		case R.id.btn_font_mid:
			this.setResult(RESULT_OK);
			SharedPreferences mid_pre = this.getSharedPreferences(
					"PortalProxy", Context.MODE_PRIVATE);
			SharedPreferences.Editor mid_edit = mid_pre.edit();
			mid_edit.putInt("key_sys_font_size", 2);
			mid_edit.commit();

			big_btn.setBackgroundResource(R.drawable.btn_big);
			mid_btn.setBackgroundResource(R.drawable.btn_mid_f);
			small_btn.setBackgroundResource(R.drawable.btn_small);
			break;
		case R.id.btn_font_small:
			this.setResult(RESULT_OK);
			SharedPreferences small_pre = this.getSharedPreferences(
					"PortalProxy", Context.MODE_PRIVATE);
			SharedPreferences.Editor small_edit = small_pre.edit();
			small_edit.putInt("key_sys_font_size", 3);
			small_edit.commit();

			big_btn.setBackgroundResource(R.drawable.btn_big);
			mid_btn.setBackgroundResource(R.drawable.btn_mid);
			small_btn.setBackgroundResource(R.drawable.btn_small_f);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		rememberPwdCheckBox = (CheckBox) this
				.findViewById(R.id.rem_pwd_checkbox);
		this.findViewById(R.id.btn_delete).setOnClickListener(this);
		big_btn = (ImageButton) this.findViewById(R.id.btn_font_big);
		big_btn.setOnClickListener(this);
		mid_btn = (ImageButton) this.findViewById(R.id.btn_font_mid);
		mid_btn.setOnClickListener(this);
		small_btn = (ImageButton) this.findViewById(R.id.btn_font_small);
		small_btn.setOnClickListener(this);

		rememberPwdCheckBox.setOnCheckedChangeListener(rememberPwdListener);
		version = (TextView) findViewById(R.id.version);
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version.setText("(版本:" + pi.versionName + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences pre = this.getSharedPreferences(
				"PortalProxy", Context.MODE_PRIVATE);
		if (pre.getBoolean("key_rem_PWD", false)) {
			rememberPwdCheckBox.setChecked(true);
		} else {
			rememberPwdCheckBox.setChecked(false);
		}
		// A missing size reads as 2, so a fresh install highlights the middle button; any other
		// unknown value leaves all three at their layout backgrounds.
		switch (pre.getInt("key_sys_font_size", 2)) {
		case 1:
			big_btn.setBackgroundResource(R.drawable.btn_big_f);
			break;
		case 2:
			mid_btn.setBackgroundResource(R.drawable.btn_mid_f);
			break;
		case 3:
			small_btn.setBackgroundResource(R.drawable.btn_small_f);
			break;
		default:
			break;
		}

		this.findViewById(R.id.btn_update_pwd).setOnClickListener(
				new UpdatePwdClickListener(this));

	}

	/**
	 * Shows the shared progress dialog before starting the check thread; only NetworkStatusHandler
	 * closes it, when the result message arrives.
	 */
	public void testNetwork(View view) {
		try {
			getSharedInstance().show(getSupportFragmentManager(), "dlg_progress");
		} catch (Exception e) {
		}
		new Thread(new NetworkCheckTask(this)).start();
	}

	
}
