/*
 * Changes the pattern password in three steps, with NinePointLineView handing each drawn pattern
 * to onPatternInput. Step 1 checks the old pattern against "key_PWD", step 2 takes a new pattern,
 * and step 3 needs it again before ChangePwdCallback is asked to apply it for "key_account".
 * onVerifyResult receives the outcome, saves only on success and returns to step 1.
 */
package com.cyvevik.product.app.proxy.portalproxy.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.BaseActivity;
import com.cyvevik.product.app.proxy.portalproxy.R;
import com.cyvevik.product.app.proxy.portalproxy.request.ChangePwdCallback;
import com.cyvevik.product.app.proxy.portalproxy.view.NinePointLineView;

public class UpdatePwdActivity extends BaseActivity {
	private TextView tipText;
	private NinePointLineView patternView;
	private String newPassword;
	/**
	 * Steps: 1 old pattern, 2 new pattern, 3 repeat; a mismatch in step 3 goes back to 2.
	 */
	private int step = 1;
	private ChangePwdCallback changePwdCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pwd);
		tipText = (TextView) findViewById(R.id.tv_input_pattern);
		patternView = (NinePointLineView) findViewById(R.id.pattern_view);
		patternView.setActivity(this);
		step = 1;
		changePwdCallback = new ChangePwdCallback(this);
	}

	/**
	 * While the stored password equals the value compared here, leaving is refused with an alert;
	 * onBackPressed goes through this too.
	 */
	public void back(View view) {
		if (getSharedPreferences("PortalProxy",
				Context.MODE_PRIVATE).getString("key_PWD", "")
				.equalsIgnoreCase("03678")) {
			showAlert("请修改默认密码才能使用");
		} else {
			finish();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onBackPressed() {
		this.back(null);
	}

	public final void onPatternInput(String pattern) {
		vibrate();
		SharedPreferences pre = this.getSharedPreferences(
				"PortalProxy", Context.MODE_PRIVATE);
		switch (step) {
		case 1:
			if (pre.getString("key_PWD", "").equalsIgnoreCase(pattern)) {
				tipText.setText(R.string.title_input_pattern_newpwd);
				step = 2;
			} else {
				Toast.makeText(this, R.string.title_input_pattern_oldpwd1,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// Three characters is the shortest accepted: a three-character pattern passes, a
			// two-character one is rejected.
			if (pattern != null && pattern.length() >= 3) {
				tipText.setText(R.string.title_input_pattern_newpwd1);
				step = 3;
				newPassword = pattern;
			} else {
				showAlert("对不起，密码太简单");
			}
			break;
		case 3:
			if (newPassword == null || !newPassword.equalsIgnoreCase(pattern)) {
				tipText.setText(R.string.title_input_pattern_newpwd);
				step = 2;
				Toast.makeText(this, R.string.title_input_pattern_newpwd2,
						Toast.LENGTH_SHORT).show();
			} else {
				tipText.setText(R.string.title_input_pattern_oldpwd);
				step = 1;
				changePwdCallback.changePassword(pattern, pre.getString(
						"key_account", ""));
			}
			break;
		}
	}

	public final void onVerifyResult(boolean result) {
		resetState();
		step = 1;
		if (result) {
			SharedPreferences.Editor editor = this.getSharedPreferences(
					"PortalProxy", Context.MODE_PRIVATE).edit();
			// Only success writes newPassword; on failure the old "key_PWD" stays and input
			// restarts at the old pattern.
			editor.putString("key_PWD", newPassword);
			editor.commit();
			Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			tipText.setText(R.string.title_input_pattern_oldpwd);
			Toast.makeText(this, "对不起，修改密码失败", Toast.LENGTH_SHORT).show();
		}
	}
}
