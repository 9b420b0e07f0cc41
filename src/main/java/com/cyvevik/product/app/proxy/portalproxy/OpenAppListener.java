/*
 * Dialog button handler that logs a visit through logCallback.uploadLog with the app's name and
 * id, then launches the given package.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;

import com.cyvevik.product.app.proxy.portalproxy.resp.AppItemInfo;

final class OpenAppListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final String packageName;
    private final AppItemInfo appInfo;

    OpenAppListener(MainActivity mainActivity, String packageName, AppItemInfo appInfo) {
        this.activity = mainActivity;
        this.packageName = packageName;
        this.appInfo = appInfo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int type) {
        // The one package named here is neither logged nor launched. The comparison ignores case,
        // and a null package name goes on to logging and launch.
        if (packageName != null && packageName.equalsIgnoreCase("com.ailk.ec.scyyt")) {
            return;
        }
        activity.logCallback.uploadLog(appInfo.getcName(), "visitLog.do", appInfo.getId());
        activity.launchApp(packageName);

    }
}
