package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;

final class DownloadCurrentAppListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final AppItemInfo appInfo;

    DownloadCurrentAppListener(MainActivity mainActivity, AppItemInfo appInfo) {
        this.activity = mainActivity;
        this.appInfo = appInfo;
    }

    /**
     * activity.downloadUrl is read when the button is pressed, not when the listener is built,
     * so it uses the package current at click time.
     */
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity.downloadApk(activity, activity.downloadUrl, this.appInfo.getcSize());
    }
}
