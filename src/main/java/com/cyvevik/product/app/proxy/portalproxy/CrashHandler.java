/*
 * Process-wide handler for uncaught exceptions. init stores a context, keeps the previous default
 * handler and installs the singleton. On a crash it gathers the app version and Build fields into
 * deviceInfo, builds a text report with the stack trace and cause chain, and uploads it through
 * LogCallback. It then writes the report to external storage, sleeps three seconds and kills the
 * process. init must run before any crash, because uncaughtException reads context.
 */
package com.cyvevik.product.app.proxy.portalproxy;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.cyvevik.product.app.proxy.portalproxy.request.LogCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eager singleton; the private constructor leaves getInstance as the only way to get a
     * handler.
     */
    private static CrashHandler instance = new CrashHandler();
    Context context;
    /**
     * Handler that was installed before this one; it is called only when the exception is null.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Filled by uncaughtException and read by saveCrashLog; a later put with the same key replaces
     * the earlier value.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Used for file names of the form crash-<yyyy-MM-dd-HH-mm-ss>-<millis>.log, where the
     * millisecond suffix separates two crashes in the same second.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Returns the file name, or null if writing throws. The name is still returned when storage is
     * not mounted, even though no file was written.
     */
    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        // Appends each cause's own full trace after the main trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        sb.append(writer.toString());
        String crashInfo = sb.toString();

        // Upload failures are swallowed so the file write below still runs.
        try {
            new LogCallback(context).uploadLog(crashInfo, "visitLog.do", null);
        } catch (Exception e) {
        }

        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            String fileName = "crash-" + time + "-" + timestamp + ".log";
            // The file is written only when external storage is mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/app_crash-sctelportal/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
            return fileName;
        } catch (Exception e) {
            Log.e("CrashHandler", "an error occured while writing file...", e);
        }
        return null;
    }

    public final void init(Context ctx) {
        context = ctx;
        // Saved before replacing so there is a previous handler to delegate to.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // handled becomes true for any non-null exception, so the delegate branch runs only for a
        // null one.
        boolean handled = false;
        if (ex != null) {
            System.err.println(ex.toString());
            new CrashHandlerThread(this).start();

            try {
                PackageManager pm = context.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
                if (pi != null) {
                    String versionName = pi.versionName == null ? "null" : pi.versionName;
                    String versionCode = pi.versionCode + "";
                    deviceInfo.put("versionName", versionName);
                    deviceInfo.put("versionCode", versionCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("CrashHandler", "an error occured when collect package info", e);
            }
            // Reads every declared field of Build; any field whose get or toString throws is
            // logged and skipped.
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    deviceInfo.put(field.getName(), field.get(null).toString());
                    Log.d("CrashHandler", field.getName() + " : " + field.get(null));
                } catch (Exception e) {
                    Log.e("CrashHandler", "an error occured when collect crash info", e);
                }
            }

            saveCrashLog(ex);
            handled = true;
        }
        // For a handled exception, or when there is no previous handler, the process sleeps 3000
        // ms before killProcess, so the thread started above has that long before the process
        // ends.
        if (!handled && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
            return;
        } else {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                Log.e("CrashHandler", "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
