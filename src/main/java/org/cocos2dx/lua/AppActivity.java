/*
 * Hosts the engine and, after each Android callback has run in the superclass, hands that callback
 * to the matching static PlatformSDK method, so the SDK always sees the engine's state already
 * updated. Only onCreate differs: it records the activity in instance and tells PlatformSDK
 * nothing. The tests drive this sequence through a Robolectric controller and check that every
 * step reaches PlatformSDK, and that a login waits for both resume and window focus.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The engine runs the Lua scripts in it; every lifecycle step is handed to
 * PlatformSDK, which hands it on to QuickSDK and delivers a stored login message on resume and focus.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate to the most recently created activity; nothing in this class resets it,
     * including onDestroy.
     */
    public static AppActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass runs first so the engine is set up before instance is published.
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        PlatformSDK.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PlatformSDK.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlatformSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PlatformSDK.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike the other forwards this one passes only the intent, not the activity.
        PlatformSDK.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus matters beyond this class: a login message reaches Lua only once the window has
        // focus as well as being resumed.
        PlatformSDK.onWindowFocusChanged(hasFocus);
    }
}
