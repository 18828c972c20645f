/*
 * Calls ChannelManager as the native side would, against SQwanCore's recording SDK. Each test
 * chooses which SDK calls succeed by putting a Bundle in sdk.answers. It then checks the SDK calls
 * that were received and the messages ShadowChannelManager captured. setUp starts a fresh activity
 * and then clears the init call and message it produced.
 */
package com.brarorio.tank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sqwan.msdk.SQwanCore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The native side's calls, made on the ChannelManager that the started activity set up. */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {
    /**
     * The quotes are single and the keys are unquoted. The pay test expects orderId, gold, itemId,
     * serverName and playerLevel to be read from these arguments.
     */
    private static final String PAY_ARGS = "{orderId:'o1', money:650, gold:'60', itemId:'12',"
            + " serverName:'S3', playerLevel:9}";
    /**
     * String.format fills isCreateRole and isUpLv, so each test picks the role event. For example,
     * (true, 1) marks a created role that levelled up.
     */
    private static final String PLAYER_ARGS = "{serverName:'S3', playerGold:'500', vipLv:'2',"
            + " roleCTime:'100', roleLevelMTime:'200', isCreateRole:%s, isUpLv:%s}";

    private final ChannelManager manager = ChannelManager.getInstance();
    private Activity activity;
    private SQwanCore sdk;
    private List<Map<String, Object>> messages;

    @Before
    public void setUp() {
        SQwanCore.reset();
        // Starting the activity sends init with the app key and an sdkInitSuccess message, as
        // AppActivityTest shows. Both are cleared just below.
        activity = Robolectric.setupActivity(AppActivity.class);
        sdk = SQwanCore.getInstance();
        sdk.calls.clear();
        messages = ShadowChannelManager.messages;
        messages.clear();
    }

    private static Bundle account() {
        Bundle bundle = new Bundle();
        bundle.putString("pid", "p1");
        bundle.putString("gid", "g1");
        bundle.putString("token", "t1");
        return bundle;
    }

    private static Map<String, Object> accountMessage(String action) {
        return Map.of("state", 1, "action", action, "pid", "p1", "gid", "g1", "channelId", "SQwan",
                "token", "t1");
    }

    @Test
    public void loginSendsTheAccountOrLoginFail() {
        sdk.answers.put("login", account());
        manager.login();
        // With no Bundle in answers, the SDK answers onFailture, so the second login is expected
        // to send only loginFail.
        sdk.answers.remove("login");
        manager.login();

        assertEquals(List.of(accountMessage("login"), Map.of("state", 1, "action", "loginFail")),
                messages);
    }

    @Test
    public void logoutSendsChangeAccountSuccessAndFailureNothing() {
        // changeAccount fails without an answer, and the test expects that failure to send no
        // message at all.
        manager.logout();
        assertEquals(List.of(), messages);

        sdk.answers.put("changeAccount", account());
        manager.logout();
        assertEquals(List.of(accountMessage("changeAccountSuccess")), messages);
    }

    @Test
    public void sdkMenuEventsReachTheNativeSide() {
        sdk.switchAccountListener.onSuccess(account());
        sdk.backToGameLoginListener.onSuccess(new Bundle());

        assertEquals(List.of(accountMessage("switchAccount"),
                Map.of("state", 1, "action", "backToLogin")), messages);
    }

    @Test
    public void payHandsTheOrderToTheSdkAndReportsSuccess() {
        sdk.answers.put("pay", account());
        manager.pay("7", "45", "Hero", "3", PAY_ARGS);

        // Worked example: gold '60' becomes the description "60钻石" and serverId, itemId, roleId
        // and the first argument join as "3_12_45_7". playerLevel 9 is the level, and money 650 is
        // expected as 6 (650 / 100 in integer arithmetic) with ratio 10.
        assertArrayEquals(new Object[] {"pay", "o1", "60钻石", "钻石", "3", "S3", "3_12_45_7", "45",
                "Hero", 9, 6, 10}, sdk.calls.get(0));
        assertEquals(List.of(accountMessage("paySuccess")), messages);
    }

    @Test
    public void unpaidOrBadArgsSendNothing() {
        manager.pay("7", "45", "Hero", "3", PAY_ARGS);
        assertEquals("pay", sdk.calls.get(0)[0]);

        // Renaming orderId is expected to stop pay before the SDK is called, so the call count
        // stays at the 1 from the first pay.
        manager.pay("7", "45", "Hero", "3", PAY_ARGS.replace("orderId", "order"));
        // A missing vipLv is likewise expected to produce no role-info call and no message.
        manager.updatePlayerInfo("7", "45", "9", "Hero", "3",
                String.format(PLAYER_ARGS, true, 1).replace("vipLv", "vip"));
        assertEquals(1, sdk.calls.size());
        assertEquals(List.of(), messages);
    }

    @Test
    public void playerInfoCreatesThenUpgradesOrSubmits() {
        manager.updatePlayerInfo("7", "45", "9", "Hero", "3", String.format(PLAYER_ARGS, true, 1));
        // The two updates together are expected to give exactly creatRoleInfo, upgradeRoleInfo and
        // submitRoleInfo, in that order, each with the same map.
        manager.updatePlayerInfo("7", "45", "9", "Hero", "3", String.format(PLAYER_ARGS, false, 0));

        // The expected map shows the renaming: playerGold becomes balance, vipLv becomes vipLevel,
        // the third argument becomes roleLevel and partyName is empty.
        HashMap<String, String> infos = new HashMap<String, String>(Map.of("serverId", "3",
                "serverName", "S3", "roleId", "45", "roleName", "Hero", "roleLevel", "9",
                "balance", "500", "partyName", "", "vipLevel", "2", "roleCTime", "100",
                "roleLevelMTime", "200"));
        assertEquals(3, sdk.calls.size());
        assertArrayEquals(new Object[] {"creatRoleInfo", infos}, sdk.calls.get(0));
        assertArrayEquals(new Object[] {"upgradeRoleInfo", infos}, sdk.calls.get(1));
        assertArrayEquals(new Object[] {"submitRoleInfo", infos}, sdk.calls.get(2));
    }

    @Test
    public void cancelledExitDialogKeepsTheGameRunning() {
        // No showExitDailog answer is set, so the dialog counts as cancelled and the activity must
        // not start finishing.
        manager.destorySDK();

        assertArrayEquals(new Object[] {"showExitDailog"}, sdk.calls.get(0));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void idsComeFromTheSdk() {
        sdk.appConfig.partner = "partner1";

        assertEquals("SQwan", manager.getChannelId());
        assertEquals("partner1", manager.getSDKPid());
    }

    @Test
    public void initSdkKeepsTheExistingSdk() {
        // The SDK was already set up when the activity started, so a second initSDK is expected to
        // reach the SDK with no call at all.
        manager.initSDK();

        assertEquals(List.of(), sdk.calls);
    }

    @Test
    public void sdkInitFailureSendsNothing() {
        // Removing the init answer makes init fail. A new SQwan is then expected to keep
        // isInitSuccess false and send nothing.
        sdk.answers.remove("init");
        SQwan sqwan = new SQwan();
        sqwan.initSDK(activity, activity);

        assertFalse(sqwan.isInitSuccess);
        assertEquals(List.of(), messages);
    }

    @Test
    public void guestLoginGivesFocusBackToTheGlView() {
        Cocos2dxGLSurfaceView view = Cocos2dxGLSurfaceView.getInstance();
        View other = new View(activity);
        other.setFocusable(true);
        ((ViewGroup) view.getParent()).addView(other);
        // Focus is moved to a sibling view first, so the assertion after guestLogin proves that
        // the GL view took focus back.
        other.requestFocus();
        assertFalse(view.isFocused());

        new SQwan().guestLogin();
        assertTrue(view.isFocused());
    }
}
