package com.sqwan.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SQwan channel SDK (its sign-in and billing services are not rebuilt here).
 * init answers success unless a test removes its answer; login, changeAccount, pay and
 * showExitDailog answer onFailture (not signed in, unpaid, cancelled) unless a test has put a
 * success Bundle in answers under the call's name. Each call is kept, with its arguments, in
 * calls; the switch-account and back-to-login listeners are kept for a test to fire as the SDK's
 * menu would.
 */
public class SQwanCore {
    private static SQwanCore instance = new SQwanCore();

    public final Map<String, Bundle> answers = new HashMap<String, Bundle>();
    public final List<Object[]> calls = new ArrayList<Object[]>();
    public final SQAppConfig appConfig = new SQAppConfig();
    public SQResultListener switchAccountListener;
    public SQResultListener backToGameLoginListener;

    private SQwanCore() {
        answers.put("init", new Bundle());
    }

    public static SQwanCore getInstance() {
        return instance;
    }

    /** Starts the next test on a new SDK. */
    public static void reset() {
        instance = new SQwanCore();
    }

    private void keep(Object... call) {
        calls.add(call);
    }

    private void answer(SQResultListener listener, Object... call) {
        keep(call);
        Bundle bundle = answers.get(call[0]);
        if (bundle != null) {
            listener.onSuccess(bundle);
        } else {
            listener.onFailture(-1, call[0] + " failed");
        }
    }

    public void init(Context context, String appKey, SQResultListener listener) {
        answer(listener, "init", appKey);
    }

    public void setSwitchAccountListener(SQResultListener listener) {
        switchAccountListener = listener;
    }

    public void setBackToGameLoginListener(SQResultListener listener) {
        backToGameLoginListener = listener;
    }

    public void login(Context context, SQResultListener listener) {
        answer(listener, "login");
    }

    public void changeAccount(Context context, SQResultListener listener) {
        answer(listener, "changeAccount");
    }

    public void showExitDailog(Activity activity, SQResultListener listener) {
        answer(listener, "showExitDailog");
    }

    public void pay(Context context, String orderId, String desc, String currency, String serverId,
                    String serverName, String merpriv, String roleId, String roleName, int roleLevel,
                    int money, int ratio, SQResultListener listener) {
        answer(listener, "pay", orderId, desc, currency, serverId, serverName, merpriv, roleId,
                roleName, roleLevel, money, ratio);
    }

    public void creatRoleInfo(HashMap<String, String> infos) {
        keep("creatRoleInfo", infos);
    }

    public void upgradeRoleInfo(HashMap<String, String> infos) {
        keep("upgradeRoleInfo", infos);
    }

    public void submitRoleInfo(HashMap<String, String> infos) {
        keep("submitRoleInfo", infos);
    }

    public SQAppConfig getAppConfig() {
        return appConfig;
    }

    public void onStart() {
        keep("onStart");
    }

    public void onRestart() {
        keep("onRestart");
    }

    public void onResume() {
        keep("onResume");
    }

    public void onPause() {
        keep("onPause");
    }

    public void onStop() {
        keep("onStop");
    }

    public void onDestroy() {
        keep("onDestroy");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        keep("onActivityResult", requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        keep("onNewIntent", intent);
    }
}
