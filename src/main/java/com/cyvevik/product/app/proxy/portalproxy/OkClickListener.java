/*
 * Submit button handler. An empty SMS code only shows a toast; otherwise it shows login progress,
 * hides the keyboard and calls doVpnLogin(2).
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 提交短信验证码并登录
 *
 */
final class OkClickListener implements View.OnClickListener {

    final LoginActivity activity;

    OkClickListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onClick(View view) {
        // TextUtils.isEmpty also treats null text as empty, so a null code gets the toast too.
        if (!TextUtils.isEmpty(this.activity.smsCodeInput.getText())) {
            this.activity.showLoginProgress(true, false);
            this.activity.hideKeyboard();
            this.activity.doVpnLogin(2);
        } else {
            Toast.makeText(activity, R.string.msg_input_sms_code, Toast.LENGTH_SHORT).show();
        }
    }
}
