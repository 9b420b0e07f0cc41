/*
 * Dialog button handler that starts an upgrade download. It shows LoginActivity's download dialog,
 * then asks the activity's downloader to fetch the response's download URL into portal.apk under
 * AppConfig.storagePath, passing the advertised size. If starting the download throws, a toast
 * reports the error and the dialog is dismissed.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.DialogInterface;
import android.widget.Toast;

import com.cyvevik.product.app.proxy.portalproxy.session.AppConfig;
import com.cyvevik.product.app.proxy.portalproxy.resp.VersionCheckResponse;

import java.io.File;

/**
 * 升级下载
 *
 */
final class DownloadClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;
    private final VersionCheckResponse response;

    DownloadClickListener(LoginActivity loginActivity, VersionCheckResponse response) {
        this.activity = loginActivity;
        this.response = response;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.downloadDialog.show(activity.getSupportFragmentManager(), "download_tag");
        try {
            // Long.parseLong throws NumberFormatException on a null or non-numeric client size,
            // which leads to the catch below.
            activity.downloader.downloadWithSize(this.response.getDownUrl(),
                    AppConfig.storagePath + File.separator + "portal.apk",
                    Long.parseLong(this.response.getClientSize()));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "对不起，下载出错。", Toast.LENGTH_SHORT).show();
            if (activity.downloadDialog != null) {
                activity.downloadDialog.dismiss();
            }
        }
    }
}
