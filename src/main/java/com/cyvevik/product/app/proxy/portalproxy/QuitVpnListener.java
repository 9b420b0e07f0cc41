/*
 * Confirm-quit handler. It ends the VPN session through SangforAuth, finishes MainActivity and
 * stops SangVPNService using the same activity as context.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;
import android.content.Intent;

import com.sangfor.ssl.SangforAuth;

final class QuitVpnListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    QuitVpnListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SangforAuth.getInstance().vpnQuit();
        activity.finish();
        Intent intent = new Intent(activity, SangVPNService.class);
        activity.stopService(intent);
    }
}
