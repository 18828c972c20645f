/*
 * The uncaught exception is logged on the thread that threw it, and the dialog and LogTask are
 * then started on the UI thread. readAllOf and getMobileInfo are static, so they can build report
 * text without a handler instance.
 */
package com.brarorio.tank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Handles an uncaught exception: logs it, so that logcat holds its stack trace, then shows a
 * progress dialog and runs LogTask, which reports the log and finishes the activity.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = "CrashHandler";
    private final Activity activity;

    public CrashHandler(Activity act) {
        activity = act;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception", ex);
        // A ProgressDialog has to be made on the UI thread, so that work is posted there and the
        // throwing thread returns once it is queued.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialog dialog = new ProgressDialog(activity);
                dialog.show();
                new LogTask(activity, dialog).execute();
            }
        });
    }

    public static String readAllOf(InputStream istream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = istream.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        // The bytes are decoded only after all of them are read, so a UTF-8 character split across
        // two 4096-byte reads stays intact. The stream is not closed here.
        return out.toString("UTF-8");
    }

    public static String getMobileInfo() {
        return Build.MANUFACTURER + "\n" + Build.MODEL + "\n" + Build.VERSION.RELEASE + "\n";
    }
}
