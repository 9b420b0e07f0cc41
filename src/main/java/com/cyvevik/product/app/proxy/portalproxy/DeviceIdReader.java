package com.cyvevik.product.app.proxy.portalproxy;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Reads the phone's MEID, for phones whose SIM gives no IMSI.
 */
final class DeviceIdReader {
    final LoginActivity activity;

    DeviceIdReader(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    /**
     * null or "" where the MEID can't be read; the caller then falls back to getDeviceId().
     */
    final String readDeviceId() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? telephonyManager.getMeid() : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
