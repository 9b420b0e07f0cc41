/*
 * Broadcast receiver that maps the vpnAction int extra onto LoginActivity steps. Broadcasts that
 * arrive after the activity is marked destroyed are ignored.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * vpn 相关操作回调
 */
final class VpnStatusReceiver extends BroadcastReceiver {
    final LoginActivity activity;

    VpnStatusReceiver(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches no case, so nothing happens.
        int vpnAction = intent.getIntExtra("vpnAction", -1);
        if (!activity.destroyed) {
            switch (vpnAction) {
                case 1:
                    activity.showLoginProgress(false, true);
                    activity.doVpnLogin(1);
                    return;
                case 2:
                    activity.showLoginForm();
                    return;
                case 3:
                    activity.goToMain();
                    return;
                case 4:
                    // Action 4 shows the SMS form only when it is not already visible, so repeated
                    // broadcasts don't run showSmsForm again.
                    if (activity.smsFormView.getVisibility() != View.VISIBLE) {
                        activity.showSmsForm();
                    }
                    break;
                case 5:
                    activity.showLoginProgress(false, false);
                    break;
            }
        }
    }
}
