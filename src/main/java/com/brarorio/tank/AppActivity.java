/*
 * Installs CrashHandler for every thread at creation, then sets up ChannelManager. Each later
 * callback runs the framework's own handling first and only then calls the manager, so the SDK
 * sees events in the order the activity gets them.
 */
package com.brarorio.tank;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the channel SDK once the engine's GL view exists, and hands each
 * lifecycle callback on to ChannelManager.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is installed before the manager is set up, so an exception thrown during
        // channel setup already reaches CrashHandler. It also covers every thread that has no
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        ChannelManager.getInstance().initChannelManager(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChannelManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ChannelManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        ChannelManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes and the Intent pass through unchanged: AppActivityTest expects request code 7
        // with RESULT_OK and the same Intent object to reach the SDK.
        ChannelManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ChannelManager.getInstance().onNewIntent(intent);
    }
}
