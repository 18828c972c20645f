/*
 * Bridges the SQwanCore channel SDK and the game's C++ side. Calls from the game (login, logout,
 * pay, player info, lifecycle events) pass through the singleton to one SQwan object. SDK results
 * come back through the on* callbacks, and each callback sends one keyed message to native code
 * and then gives input focus back to the Cocos2dx GL view. initChannelManager must run first,
 * because until then channelSdk is null and the forwarding methods throw a NullPointerException.
 */
package com.brarorio.tank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ChannelManager {
    private final String TAG = "ChannelManager";
    /**
     * Created eagerly. SQwan's listeners reach the callbacks below through getInstance, so the
     * game must use this object rather than a new ChannelManager.
     */
    private static final ChannelManager instance = new ChannelManager();
    private Activity activity;
    /**
     * Static, unlike activity, yet only initChannelManager sets it.
     */
    private static Context context;
    private SQwan channelSdk = null;

    public int channelId = 0;

    // Cocos2dx inteface from java->c++
    public static native void nativeMessageBegin();

    /**
     * A message is built as nativeMessageBegin, then any number of nativeAdd* key/value pairs,
     * then nativeMessageEnd. Each on* callback below follows that order.
     */
    public static native void nativeMessageEnd();

    public static native void nativeAddInt(String key, int value);

    public static native void nativeAddFloat(String key, float value);

    public static native void nativeAddBoolean(String key, boolean value);

    public static native void nativeAddString(String key, String value);

    public static ChannelManager getInstance() {
        return instance;
    }

    /**
     * Creates a new SQwan on every call and starts the SDK init. The init result arrives later
     * through onSDKInitSuccess.
     */
    public void initChannelManager(Activity act, Context con) {
        activity = act;
        context = con;
        channelSdk = new SQwan();
        channelSdk.initSDK(activity, context);
    }

    /**
     * Runs only after a successful init. A failed init sends nothing to native code.
     */
    public void onSDKInitSuccess() {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "sdkInitSuccess");
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }

    /**
     * pid, gid and token are read from the SDK bundle, and a missing key yields null from
     * Bundle.getString. channelId is SQwan's getTag value, which is always "SQwan".
     */
    public void onSwitchAccountSuccess(Bundle bundle) {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "switchAccount");
        nativeAddString("pid", bundle.getString("pid"));
        nativeAddString("gid", bundle.getString("gid"));
        nativeAddString("channelId", getInstance().getChannelId());
        nativeAddString("token", bundle.getString("token"));
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();

    }

    /**
     * The bundle is ignored, so only state and action are sent.
     */
    public void onBackToLoginLayer(Bundle bundle) {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "backToLogin");
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }

    public void onLoginSuccess(Bundle bundle) {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "login");
        nativeAddString("pid", bundle.getString("pid"));
        nativeAddString("gid", bundle.getString("gid"));
        nativeAddString("channelId", getInstance().getChannelId());
        nativeAddString("token", bundle.getString("token"));
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();

    }

    /**
     * Carries state 1 like the success messages, so native code can tell failure apart only by the
     * action string.
     */
    public void onLoginFail() {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "loginFail");
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();
    }

    public void onChangeAccountSuccess(Bundle bundle) {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "changeAccountSuccess");
        nativeAddString("pid", bundle.getString("pid"));
        nativeAddString("gid", bundle.getString("gid"));
        nativeAddString("channelId", getInstance().getChannelId());
        nativeAddString("token", bundle.getString("token"));
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();

    }

    /**
     * Sends the same fields as login. A failed payment sends no message at all.
     */
    public void onPaySuccess(Bundle bundle) {
        nativeMessageBegin();
        nativeAddInt("state", 1);
        nativeAddString("action", "paySuccess");
        nativeAddString("pid", bundle.getString("pid"));
        nativeAddString("gid", bundle.getString("gid"));
        nativeAddString("channelId", getInstance().getChannelId());
        nativeAddString("token", bundle.getString("token"));
        nativeMessageEnd();
        Cocos2dxGLSurfaceView.getInstance().requestFocus();

    }

    /**
     * Unlike initChannelManager, creates the SDK only when none exists, and reuses the stored
     * activity and context.
     */
    public void initSDK() {
        if (channelSdk == null) {
            channelSdk = new SQwan();
            channelSdk.initSDK(activity, context);
        }
    }

    public String getChannelId() {
        return channelSdk.getTag();
    }

    public String getSDKPid() {
        return channelSdk.getPid();
    }

    public void login() {
        channelSdk.userLogin();
    }

    public void logout() {
        channelSdk.userLogout();
    }

    public void pay(String uid, String playerId, String playerName, String serverId, String args) {
        channelSdk.pay(uid, playerId, playerName, serverId, args);
    }

    public void destorySDK() {
        channelSdk.destorySdk();
    }

    /**
     * level and args are passed on unchanged. SQwan parses args as JSON on the UI thread.
     */
    public void updatePlayerInfo(String uid, String playerId, String level,
                                 String nickName, String serverId,
                                 String args) {

        channelSdk.updatePlayerInfo(uid, playerId, level, nickName, serverId,
                args);
    }


    /**
     * The lifecycle hooks below forward one-to-one to SQwanCore through SQwan, so the activity
     * must call them from its matching callbacks.
     */
    public void onStart() {
        channelSdk.onStart();
    }

    public void onRestart() {
        channelSdk.onRestart();
    }

    public void onResume() {
        channelSdk.onResume();
    }

    public void onPause() {
        channelSdk.onPause();
    }


    public void onStop() {
        channelSdk.onStop();
    }

    public void onDestroy() {
        channelSdk.onDestroy();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        channelSdk.onActivityResult(requestCode, resultCode, data);
    }


    public void onNewIntent(Intent intent) {
        channelSdk.onNewIntent(intent);
    }

}
