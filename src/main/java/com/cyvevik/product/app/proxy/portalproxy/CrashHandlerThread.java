package com.cyvevik.product.app.proxy.portalproxy;

import android.os.Looper;
import android.widget.Toast;

/**
 * Tells the user, while the crash report is built, that the app hit an error and will close.
 */
final class CrashHandlerThread extends Thread {
    final CrashHandler handler;

    CrashHandlerThread(CrashHandler crashHandler) {
        this.handler = crashHandler;
    }

    @Override
    public final void run() {
        // The crashed thread may be the UI thread, so the toast needs a Looper of its own.
        Looper.prepare();
        Toast.makeText(handler.context, "很抱歉，程序出现异常，即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
