/*
 * Installs the handler by starting AppActivity and calls it directly with a crash. It then pumps
 * the main looper until the activity finishes. HTTPS traffic is sent through LogServer's local
 * proxy and trusted with its SSLContext, so the test can read the posted log body and decode its
 * msg field.
 */
package com.brarorio.tank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CrashHandlerTest {
    /**
     * The default SSL socket factory is static and shared across the process, so it is saved here
     * and restored in tearDown.
     */
    private final SSLSocketFactory defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private LogServer server;

    /** Crashes the started activity with the log server answering status; returns the message. */
    private String crash(int status) throws Exception {
        server = new LogServer();
        server.status = status;
        // These properties send HTTPS connections through LogServer's proxy port, which tunnels
        // them to the local server.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.proxy.getLocalPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.sslContext.getSocketFactory());
        Activity activity = Robolectric.setupActivity(AppActivity.class);
        RuntimeException crash = new RuntimeException("tank crash " + status);
        // An empty stack trace keeps the posted message down to the exception's own line plus the
        // device information.
        crash.setStackTrace(new StackTraceElement[0]);

        // The handler is called directly rather than letting an exception escape, so the test
        // thread keeps running and can watch the result.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This waits at most 200 × 50 ms = 10 s. Idling the main looper runs the UI work posted by
        // the handler and by LogTask.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("POST /root/flash/write.action"), server.requests);
        String body = server.bodies.get(0);
        assertTrue(body.startsWith("game=mobile_gcld_android&msg="));
        // The 5 skips the length of "&msg=", and the rest is URL-decoded back to the logged text.
        return URLDecoder.decode(body.substring(body.indexOf("&msg=") + 5), StandardCharsets.UTF_8);
    }

    @After
    public void tearDown() throws Exception {
        server.server.stop(0);
        server.proxy.close();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory);
    }

    @Test
    public void crashPostsTheLogAndFinishes() throws Exception {
        String msg = crash(200);

        assertTrue(msg.contains(Build.MANUFACTURER + "\n" + Build.MODEL + "\n" + Build.VERSION.RELEASE + "\n"));
        assertTrue(msg.contains("java.lang.RuntimeException: tank crash 200"));
    }

    @Test
    public void serverErrorStillFinishes() throws Exception {
        // All the finishing and dialog assertions run inside crash, so a 500 answer must end the
        // same way as a 200.
        crash(500);
    }
}
