/*
 * Checks that starting AppActivity initialises the SDK with the app key and sends one init message
 * to the native side. It also checks that each lifecycle and result callback reaches SQwanCore
 * once, in the order the controller drives them.
 */
package com.brarorio.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.sqwan.msdk.SQwanCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Before
    public void setUp() {
        // SQwanCore's instance and the captured messages are static, so both are reset before each
        // test to keep one test's calls out of the next.
        SQwanCore.reset();
        ShadowChannelManager.messages.clear();
    }

    @Test
    public void startInitsTheSdkWithTheAppKeyAndTellsTheNativeSide() {
        Robolectric.setupActivity(AppActivity.class);

        assertArrayEquals(new Object[] {"init", "YOUR_APP_KEY"}, SQwanCore.getInstance().calls.get(0));
        assertEquals(List.of(Map.of("state", 1, "action", "sdkInitSuccess")), ShadowChannelManager.messages);
    }

    @Test
    public void lifecycleCallbacksReachTheSdk() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        Activity activity = controller.get();
        Intent data = new Intent("data");
        Intent newIntent = new Intent("new");
        List<Object[]> calls = SQwanCore.getInstance().calls;
        // Setup has already recorded init and the first start and resume, so the list is cleared
        // to compare only the sequence driven below.
        calls.clear();

        // Restart reaches the SDK before start and resume, which gives the expected order
        // onRestart, onStart, onResume.
        controller.pause().stop().restart().resume();
        activity.startActivityForResult(new Intent("request"), 7);
        shadowOf(activity).receiveResult(new Intent("request"), Activity.RESULT_OK, data);
        controller.newIntent(newIntent).pause().stop().destroy();

        List<List<Object>> seen = new ArrayList<List<Object>>();
        for (Object[] call : calls) {
            // Each recorded call is an Object[], so it is wrapped as a List. assertEquals then
            // compares elements instead of array identity.
            seen.add(List.of(call));
        }
        assertEquals(List.of(List.of("onPause"), List.of("onStop"), List.of("onRestart"),
                List.of("onStart"), List.of("onResume"),
                List.of("onActivityResult", 7, Activity.RESULT_OK, data),
                List.of("onNewIntent", newIntent), List.of("onPause"), List.of("onStop"),
                List.of("onDestroy")), seen);
    }
}
