/*
 * Covers the path from Lua's initSdk and login calls through PlatformSDK and the stub SDK back to
 * the Lua listener. Lua receives each message as "listener|name|fields…"; PlatformSDK's own steps
 * are logged under "QKLHXC". A login is delivered about a second later, and only while the
 * activity is resumed and focused. The tests therefore wait with luaAfterASecond and drive the
 * lifecycle through the harness's controller.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Init, sign-in, logout and the lifecycle that delivers a login to Lua. */
public class LoginTest extends GameHarness {

    private static String last(List<String> messages) {
        return messages.get(messages.size() - 1);
    }

    @Test
    public void theListenerGetsTheInitMessage() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        LuaJavaBridge.setPlatfromListener(LISTENER);
        // Fields joined by '|': platform name, id, sku, OS release, maker, system_code, model,
        // server URL, then three trailing flags.
        assertEquals(Arrays.asList("7|onInit|quicksdk|1|1.0.0|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER
                + "|" + LuaJavaBridge.getConfigString("system_code") + "|" + Build.MODEL
                + "|http://localhost:8080/|1|0|1"), lua());
    }

    @Test
    public void initSdkRegistersTheNotifiersAndInits() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        assertEquals("initsuccesss=====", lastLog("QKLHXC"));
    }

    @Test
    public void sdkLoginReachesLuaASecondLater() throws Exception {
        LuaJavaBridge.setPlatfromListener(LISTENER);
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        // Right after login only the init message has arrived; the login follows after the delay.
        assertEquals(1, lua().size());

        String[] message = last(luaAfterASecond()).split("\\|");
        assertEquals("onLoginZk", message[1]);
        JSONObject auth = new JSONObject(message[2]);
        // The stub's SDK login yields a guest account whose auth data carries the server URL as
        // centerurl.
        assertTrue(auth.getString("accountId").startsWith("guest-"));
        assertEquals("http://localhost:8080/", auth.getString("centerurl"));
        assertEquals("http://localhost:8080/playerAuth", message[3]);
    }

    @Test
    public void aLoginAskedBeforeInitIsReplayedByInit() throws Exception {
        LuaJavaBridge.setPlatfromListener(LISTENER);
        // A login requested before initSdk is not lost: init replays it.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        assertTrue(last(luaAfterASecond()).startsWith("7|onLoginZk|"));
    }

    @Test
    public void testLoginUsesTheTestEndpoint() throws Exception {
        LuaJavaBridge.setPlatfromListener(LISTENER);
        // testlogin skips the SDK: account becomes accountId and password becomes token, and ty
        // "1" selects the playerAuthTest endpoint.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"testlogin\",\"account\":\"acc\",\"password\":\"pw\",\"ty\":\"1\"}");
        String[] message = last(luaAfterASecond()).split("\\|");
        JSONObject auth = new JSONObject(message[2]);
        assertEquals("acc", auth.getString("accountId"));
        assertEquals("pw", auth.getString("token"));
        assertEquals("http://localhost:8080/playerAuthTest", message[3]);
    }

    @Test
    public void reloginAndSdkLogoutTellLuaToChangeAccount() {
        LuaJavaBridge.setPlatfromListener(LISTENER);
        LuaJavaBridge.callPlatformFunc("{\"func\":\"initSdk\"}");
        LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
        PlatformSDK.reloginSDK(game);
        List<String> messages = lua();
        // Each path sends onLogout then onChangeAccount; the pair from reloginSDK carries "true".
        // The init message is skipped by subList.
        assertEquals(Arrays.asList("7|onLogout", "7|onChangeAccount", "7|onLogout", "7|onChangeAccount",
                "7|onLogout|true", "7|onChangeAccount|true"), messages.subList(1, messages.size()));
    }

    @Test
    public void aLoginWhilePausedOrUnfocusedWaitsForResumeAndFocus() throws Exception {
        LuaJavaBridge.setPlatfromListener(LISTENER);
        String login = "{\"func\":\"testlogin\",\"account\":\"acc\",\"password\":\"pw\",\"ty\":\"3\"}";
        // Paused before the login, so it is held: after the wait Lua still has only the init
        // message.
        controller.pause();
        LuaJavaBridge.callPlatformFunc(login);
        assertEquals(1, luaAfterASecond().size());
        controller.resume();
        // Resuming delivers the held login, which makes two messages.
        assertEquals(2, luaAfterASecond().size());

        controller.windowFocusChanged(false);
        LuaJavaBridge.callPlatformFunc(login);
        // Resumed but unfocused, so the login still waits.
        controller.pause().resume();
        assertEquals(2, luaAfterASecond().size());
        controller.windowFocusChanged(true);
        List<String> messages = luaAfterASecond();
        assertEquals(3, messages.size());
        // With ty "3", testlogin ends at playerAuth rather than playerAuthTest.
        assertTrue(last(messages).endsWith("|http://localhost:8080/playerAuth"));
    }

    @Test
    public void theLifecycleIsHandedToTheSdk() {
        // Each forwarded step is logged as its name followed by "====="; note that the start step
        // is logged in lower case as "onstart".
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        game.onActivityResult(3, Activity.RESULT_OK, null);
        controller.pause().stop().destroy();
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("QKLHXC")) {
            logged.append(item.msg).append('\n');
        }
        for (String step : new String[] {"onstart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onNewIntent", "onActivityResult", "sdk onWindowFocusChanged"}) {
            assertTrue(step, logged.toString().contains(step + "====="));
        }
    }
}
