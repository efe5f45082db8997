/*
 * Walks the whole start-up the way a device would: the splash, then the welcome screen, then
 * AppActivity. It then replays a typical Lua session of init, listener, login, role and pay, and
 * prints each call with what came back. Nothing is asserted; the output is the printed screen
 * hand-offs, config values, and the log lines under the bridge's tag and "QuickSDK". Unlike
 * GameHarness, it resets no static state, so it is meant to run on its own.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The start (mvn -q test -Dtest=GameExample): launches the app as Android would, then makes the
 * Lua scripts' calls and prints what Lua gets back.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    private static Intent next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Prints the hand-off, for example "SplashActivity -> .WelComeActivity2"; the next
        // activity is built from the returned intent.
        System.out.println(from.getLocalClassName() + " -> " + intent.getComponent().getShortClassName());
        return intent;
    }

    private static void call(String json) {
        System.out.println("callPlatformFunc " + json);
        LuaJavaBridge.callPlatformFunc(json);
    }

    @Test
    public void start() throws Exception {
        // Overlay permission is granted up front; without it the splash stops at its permission
        // dialog instead of moving on.
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Advances the main looper by a second so the splash's delayed start of the welcome screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WelComeActivity2 welcome = Robolectric.buildActivity(WelComeActivity2.class, next(splash)).setup().get();
        // The welcome screen's hand-off is awaited in real time, as LaunchTest also does, rather
        // than by idling the looper.
        Thread.sleep(3000);
        // Focus is given at once, because a login is held back until the window is both resumed
        // and focused.
        Robolectric.buildActivity(AppActivity.class, next(welcome)).setup().windowFocusChanged(true);

        call("{\"func\":\"initSdk\"}");
        System.out.println("setPlatfromListener 1");
        // Registered after initSdk, yet the listener still receives the init message, as LoginTest
        // shows.
        LuaJavaBridge.setPlatfromListener(1);
        call("{\"func\":\"login\"}");
        call("{\"func\":\"submitExtendData\",\"subType\":\"2\",\"roleId\":\"1001\",\"roleName\":\"hero\",\"roleLevel\":\"1\","
                + "\"zoneId\":\"1\",\"zoneName\":\"S1\",\"roleGender\":\"1\",\"roleJob\":\"1\",\"roleVip\":\"0\",\"accountId\":\"a1\"}");
        call("{\"func\":\"pay\",\"str\":\"{\\\"code\\\":\\\"0\\\",\\\"message\\\":\\\"\\\",\\\"data\\\":{\\\"amount\\\":\\\"6.00\\\","
                + "\\\"goodsName\\\":\\\"60 gems\\\",\\\"goodsID\\\":\\\"gem60\\\",\\\"goodsdesc\\\":\\\"60 gems\\\","
                + "\\\"cpOrderID\\\":\\\"order-1\\\",\\\"count\\\":\\\"1\\\",\\\"extrasParams\\\":\\\"\\\"}}\"}");
        for (String key : new String[] {"platform_name", "platform_id", "app_sku", "version", "version_code", "device_size"}) {
            System.out.println("getConfigString(" + key + ") = " + LuaJavaBridge.getConfigString(key));
        }
        System.out.println("getNetState() = " + LuaJavaBridge.getNetState());
        // Real time longer than the one-second login delay, so the login message is posted before
        // the looper is drained.
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals(Cocos2dxLuaJavaBridge.TAG) || item.tag.equals("QuickSDK")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
