/*
 * Collects the most recent device log lines on a background thread, sends them with device info as
 * a form-encoded POST, then closes the activity. doInBackground runs logcat and then reportError
 * in sequence. After that, onPostExecute runs on the UI thread: it dismisses the caller's progress
 * dialog and finishes the activity whether or not the upload worked, because every failure is
 * caught and only printed.
 */
package com.brarorio.tank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class LogTask extends AsyncTask<Void, Void, Void> {
    Activity activity;
    ProgressDialog progress;
    /**
     * Kept so that onCancelled can kill the logcat process.
     */
    Process process;
    String logText;

    LogTask(Activity a, ProgressDialog p) {
        activity = a;
        progress = p;
    }

    @Override
    protected Void doInBackground(Void...params) {
        try {
            Log.e("crash", "doInBackground begin");
            // -d dumps the buffer and exits instead of following it, -t 100 keeps only the newest
            // 100 lines, and -v threadtime prefixes each line with date, time, process and thread
            // ids.
            process = Runtime.getRuntime().exec(
                             new String[] { "logcat", "-d", "-t", "100", "-v", "threadtime"
                                          });
            logText = CrashHandler.readAllOf(process.getInputStream());
            reportError(logText);
            Log.e("crash", "doInBackground end");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        Log.e("crash", "onCancelled");
        process.destroy();
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.e("crash", "onPostExecute");
        progress.dismiss();
        activity.finish();
        Log.e("crash", "onPostExecute over");
    }

    /**
     * Blocks until the upload finishes or fails. It runs on whichever thread calls it, which here
     * is the background thread.
     */
    public void reportError(String logText) {
        Log.e("gcld", "--------------------\u5a13\u544a\u5799\u5b95\u2542\u7c1d\u6d5c\ufffd-------------------");
        String mobileInfo = CrashHandler.getMobileInfo();
        StringBuilder sb = new StringBuilder();
        // The body has the form game=...&msg=<encoded text>, and only the msg part goes through
        // URLEncoder.
        sb.append("game=mobile_gcld_android");
        sb.append("&msg=");
        StringBuilder body = new StringBuilder();
        body.append("android\u9417\u581f\u657e\u9369\u5ea3\u6690\u9366\u677f\u7a7f\u5a67\u51a7\u7c21\n");
        body.append("\u93b5\u5b2b\u6e80\u7ead\ue0ff\u6b22\u6dc7\u2103\u4f05\u951b\u6b55n");
        body.append(mobileInfo);
        body.append("========================\n");
        body.append(logText + "\n");

        try {
            // If the encoding call threw, the request is still sent, with msg left empty.
            sb.append(URLEncoder.encode(body.toString(), "utf-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        HttpURLConnection conn = null;

        try {
            Log.e("gcld", "--------------------\u6d93\u5a41\u7d36\u5b95\u2542\u7c1d\u6dc7\u2103\u4f05\u9286\u612c\u7d11\u6fee\u5b28\ufffd\ufffd-------------------");
            URL url = new URL("https://logs.example/root/flash/write.action");
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Only connecting is limited, to 5000 ms. The body bytes are written before the
            // response code is requested.
            conn.setConnectTimeout(5000);
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(sb.toString().getBytes("utf-8"));
            outputStream.close();

            // Waits for the server's reply status after the written body.
            int code = conn.getResponseCode();
            String msg = conn.getResponseMessage();
            Log.e("gcld", "--------------------\u6d93\u5a41\u7d36\u5b95\u2542\u7c1d\u6dc7\u2103\u4f05\u9286\u612e\u7ca8\u93c9\u71b4\ufffd\ufffd-------------------");
            Log.e("gcld", "\u6d93\u5a41\u7d36\u7f01\u64b4\u7049: " + code + "\n " + msg);

            // The response body is read and logged only for HTTP 200. Other codes appear only in
            // the log line above.
            if (HttpURLConnection.HTTP_OK == code) {
                StringBuffer response = new StringBuffer();

                BufferedReader in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream(), "utf-8"));

                String line;

                while ((line = in.readLine()) != null) {
                    response.append(line).append("\n");
                }

                in.close();
                Log.e("reponse: %s", response.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after any exception, so the connection is released either
            // way.
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
}
