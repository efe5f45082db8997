/*
 * Base for the bridge tests. Before each test it resets PlatformSDK's static fields by reflection,
 * builds AppActivity through setup and focus, and points LuaJavaBridge.mContext at it. It then
 * reads what was sent to Lua back out of the log under Cocos2dxLuaJavaBridge.TAG. lua() must idle
 * the main looper first, because messages are posted there; luaAfterASecond adds the real-time
 * wait that a login needs.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game's activity, resumed and focused, and reads what Lua is sent. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    /**
     * The listener id tests register; every message to Lua then starts with "7|".
     */
    static final int LISTENER = 7;
    ActivityController<AppActivity> controller;
    AppActivity game;

    @Before
    public void startGame() throws Exception {
        // Robolectric keeps the classes loaded from test to test: their static state starts as in a new process.
        for (String flag : new String[] {"isInit", "isluaend", "isInitBeforeLogin", "ishasFocus", "isPause"}) {
            setStatic(PlatformSDK.class, flag, false);
        }
        // With no role stored, pay fails before reaching the SDK, which is what BridgeTest expects
        // on a fresh start.
        setStatic(PlatformSDK.class, "roleInfo", null);
        setStatic(PlatformSDK.class, "loginZKP", "");
        // Focus is given after setup so that logins are not held for lack of focus unless a test
        // takes it away.
        controller = Robolectric.buildActivity(AppActivity.class).setup().windowFocusChanged(true);
        game = controller.get();
        // Points the bridge at this test's activity, so calls do not land on one left from an
        // earlier test.
        setStatic(LuaJavaBridge.class, "mContext", game);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The messages Lua got so far, in order, each as "listener|message". */
    static List<String> lua() {
        // Messages reach the log only once posted work runs, so the looper is drained before
        // reading.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            // Each log line holds the listener id, a space, then the message; replacing the first
            // space turns "7 onInit|quicksdk|…" into "7|onInit|quicksdk|…".
            messages.add(item.msg.replaceFirst(" ", "|"));
        }
        return messages;
    }

    /** The messages after the one-second delay that PlatformSDK gives a login. */
    static List<String> luaAfterASecond() throws InterruptedException {
        // 1.6 seconds of real time leaves a margin over the one-second delay before the looper is
        // drained.
        Thread.sleep(1600);
        return lua();
    }

    static String lastLog(String tag) {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        // Gives "" when the tag has never been logged, so callers can compare without a null
        // check.
        return items.isEmpty() ? "" : items.get(items.size() - 1).msg;
    }
}
