/*
 * Dialog button handler that passes a fixed package name and the app's size from AppItemInfo to
 * MainActivity.downloadApk.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;

final class DownloadPackageListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    /**
     * Captured when the listener is built, so later changes on the activity do not affect which
     * package is downloaded.
     */
    private final String packageName;
    private final AppItemInfo appInfo;

    DownloadPackageListener(MainActivity mainActivity, String packageName, AppItemInfo appInfo) {
        this.activity = mainActivity;
        this.packageName = packageName;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.downloadApk(activity, this.packageName, this.appInfo.getcSize());
    }
}
