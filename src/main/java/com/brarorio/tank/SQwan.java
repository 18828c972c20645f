/*
 * Wraps the SQwanCore SDK and turns its results into ChannelManager callbacks, which pass them on
 * to native code. initSDK must run first: it stores the activity and context the other methods
 * use, and it registers the init, switch-account and back-to-login listeners. Login, account
 * change, pay, player info and exit requests are posted to the UI thread through runOnUiThread, so
 * they return at once and their outcomes arrive later through SQResultListener. Lifecycle methods
 * forward straight to SQwanCore.
 */
package com.brarorio.tank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sqwan.msdk.SQwanCore;
import com.sqwan.msdk.api.SQAppConfig;
import com.sqwan.msdk.api.SQResultListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class SQwan {
    private final String TAG = "SQwan";
    /**
     * Written from the init callback, and true only after a successful init.
     */
    public boolean isInitSuccess = false;
    private String appkey = "YOUR_APP_KEY";
    private Activity activity;
    private Context context;

    /**
     * Fixed tag that ChannelManager sends to native code as channelId.
     */
    public String getTag() {
        return "SQwan";
    }

    public void initSDK(Activity act, Context con) {
        activity = act;
        context = con;

        // Only success reaches native code. A failed init only logs and clears the flag, so the
        // game gets no message.
        SQwanCore.getInstance().init(act, appkey, new SQResultListener() {
            @Override
            public void onSuccess(Bundle bundle) {
                Log.e(TAG, "sdk init success!");
                Cocos2dxGLSurfaceView.getInstance().requestFocus();
                isInitSuccess = true;
                ChannelManager.getInstance().onSDKInitSuccess();
            }

            @Override
            public void onFailture(int code, String message) {
                Log.e(TAG, "sdk init fail!");
                isInitSuccess = false;
            }
        });

        // Account switches reported by the SDK are forwarded with their bundle, and failures are
        // ignored. The back-to-login listener below works the same way.
        SQwanCore.getInstance().setSwitchAccountListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                ChannelManager.getInstance().onSwitchAccountSuccess(bundle);
            }

            @Override
            public void onFailture(int code, String message) {

            }
        });

        SQwanCore.getInstance().setBackToGameLoginListener(new SQResultListener() {

            @Override
            public void onSuccess(Bundle bundle) {
                ChannelManager.getInstance().onBackToLoginLayer(bundle);
            }

            @Override
            public void onFailture(int code, String message) {

            }
        });
    }

    /**
     * Shows the SDK's exit dialog on the UI thread. Confirming it ends the whole process with
     * System.exit(0), while a failure leaves the game running.
     */
    public void destorySdk() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().showExitDailog(activity, new SQResultListener() {

                    @Override
                    public void onSuccess(Bundle bundle) {
                        System.exit(0);
                    }

                    @Override
                    public void onFailture(int code, String message) {
                    }
                });
            }
        });
    }

    /**
     * Success forwards the bundle to onLoginSuccess. Failure logs the code and message and sends
     * loginFail to native code.
     */
    public void userLogin() {
        Log.e(TAG, "user login");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().login(activity, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e(TAG, "user login onSuccess");
                        ChannelManager.getInstance().onLoginSuccess(bundle);
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        Log.e(TAG, "user login failed");
                        Log.e("login arg0:", String.format("%s", code));
                        Log.e("login arg1", message);
                        ChannelManager.getInstance().onLoginFail();
                    }
                });
            }
        });
    }

    /**
     * Calls the SDK's account change rather than a plain logout. Success reaches native code as
     * changeAccountSuccess, and failure is only logged.
     */
    public void userLogout() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SQwanCore.getInstance().changeAccount(activity, new SQResultListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {
                        Log.e(TAG, "@@@ user changeAccount onSuccess");
                        ChannelManager.getInstance().onChangeAccountSuccess(bundle);
                    }

                    @Override
                    public void onFailture(int code, String message) {
                        Log.e(TAG, "user changeAccount failed");
                        Log.e("error arg0:", String.format("%s", code));
                        Log.e("error arg1", message);
                    }
                });
            }
        });
    }

    /**
     * Only gives focus back to the GL view and makes no SDK call.
     */
    public void guestLogin() {
        Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }

    /**
     * args must be a JSON object holding orderId, money, gold, itemId, serverName and playerLevel.
     * A missing key or malformed text throws JSONException, and the payment is skipped with only a
     * stack trace.
     */
    public void pay(final String uid, final String playerId, final String playerName, final String serverId,
                    final String args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    String orderId = jsonObject.getString("orderId");
                    // Integer division drops the remainder, so a money of 650 becomes 6 and any
                    // value under 100 becomes 0.
                    int money = jsonObject.getInt("money") / 100;
                    String gold = jsonObject.getString("gold");
                    String itemId = jsonObject.getString("itemId");
                    // The description is the gold value followed by a fixed currency suffix.
                    String desc = String.format("%s钻石", gold);
                    String serverName = jsonObject.getString("serverName");
                    int playerLevel = jsonObject.getInt("playerLevel");
                    // Joins four ids with underscores. For example, serverId s1, itemId 7,
                    // playerId p9 and uid u3 give s1_7_p9_u3.
                    String merpriv = String.format("%s_%s_%s_%s", serverId, itemId, playerId, uid);
                    SQwanCore.getInstance().pay(context,
                            orderId,
                            desc,
                            "钻石",
                            serverId,
                            serverName,
                            merpriv,
                            playerId,
                            playerName,
                            playerLevel,
                            money,
                            10,
                            new SQResultListener() {
                                @Override
                                public void onSuccess(Bundle bundle) {
                                    Log.e(TAG, "user pay success");
                                    ChannelManager.getInstance().onPaySuccess(bundle);
                                }

                                @Override
                                public void onFailture(int code, String message) {
                                    // Only logged, so native code gets no message for a failed
                                    // payment.
                                    Log.e(TAG, "user pay failed");
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * args must hold serverName, playerGold, vipLv, roleCTime, roleLevelMTime, isCreateRole and
     * isUpLv, or JSONException ends the update.
     */
    public void updatePlayerInfo(final String uid, final String playerId, final String level, final String nickName,
                                 final String serverId, final String args) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(args);
                    String serverName = jsonObject.getString("serverName");
                    String playerGold = jsonObject.getString("playerGold");
                    String vipLv = jsonObject.getString("vipLv");
                    String roleCTime = jsonObject.getString("roleCTime");
                    String roleLevelMTime = jsonObject.getString("roleLevelMTime");

                    HashMap<String, String> infos = new HashMap<String, String>();
                    infos.put("serverId", serverId);
                    infos.put("serverName", serverName);
                    infos.put("roleId", playerId);
                    infos.put("roleName", nickName);
                    infos.put("roleLevel", level);
                    infos.put("balance", playerGold);//role balance
                    infos.put("partyName", "");//party name
                    infos.put("vipLevel", vipLv);//vip level
                    infos.put("roleCTime", roleCTime);//create time
                    infos.put("roleLevelMTime", roleLevelMTime);//last uplevel time
                    // Read after the map is built. A missing isCreateRole stops the update before
                    // any SDK call, but a missing isUpLv stops it after creatRoleInfo may already
                    // have run.
                    boolean isCreateRole = jsonObject.getBoolean("isCreateRole");
                    if (isCreateRole) {
                        SQwanCore.getInstance().creatRoleInfo(infos);
                        System.out.println("create role");
                    } else {
                        System.out.println("");
                    }

                    // Independent of the create branch. A new role with isUpLv 0 gets
                    // creatRoleInfo and then submitRoleInfo; with isUpLv 1, upgradeRoleInfo
                    // replaces submitRoleInfo.
                    if (jsonObject.getInt("isUpLv") == 1) {
                        SQwanCore.getInstance().upgradeRoleInfo(infos);
                        System.out.println("role level up");
                    } else {
                        SQwanCore.getInstance().submitRoleInfo(infos);
                    }
                    Log.e(TAG, "@@@ user updatePlayerInfo");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the partner value from the SDK's app config on every call.
     */
    public String getPid() {
        SQAppConfig appConfig = SQwanCore.getInstance().getAppConfig();
        return appConfig.getPartner();
    }

    /**
     * Lifecycle forwards, called by ChannelManager from its matching hooks.
     */
    public void onStart() {
        SQwanCore.getInstance().onStart();
    }

    public void onRestart() {
        SQwanCore.getInstance().onRestart();
    }

    public void onResume() {
        SQwanCore.getInstance().onResume();
    }

    public void onPause() {
        SQwanCore.getInstance().onPause();
    }


    public void onStop() {
        SQwanCore.getInstance().onStop();
    }

    public void onDestroy() {
        SQwanCore.getInstance().onDestroy();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SQwanCore.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    public void onNewIntent(Intent intent) {
        SQwanCore.getInstance().onNewIntent(intent);
    }
}
