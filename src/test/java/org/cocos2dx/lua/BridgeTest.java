/*
 * Each test calls the static LuaJavaBridge entry points the way the Lua scripts do, mostly as JSON
 * strings passed to callPlatformFunc, and then checks what Robolectric recorded. That record
 * covers dialogs, toasts, the clipboard, started intents, and log lines: the QuickSDK stubs log
 * under "QuickSDK", and failures are logged under "Legend". GameHarness resets PlatformSDK's
 * static flags and starts a resumed, focused AppActivity before each test, so the order of tests
 * does not matter.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.Toast;

import com.zcryhh.dxyx.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** What the Lua scripts call on LuaJavaBridge, and what the player or the system sees. */
public class BridgeTest extends GameHarness {
    /**
     * The tail of a JSON object: callers prepend an opening brace with func and subType, and the
     * closing brace is already here. The test at 291 shows how the fields land in GameRoleInfo:
     * zoneId becomes serverID, zoneName becomes serverName, roleName becomes gameRoleName and
     * roleId becomes gameRoleID.
     */
    private static final String ROLE = "\"roleId\":\"r1\",\"roleName\":\"hero\",\"roleLevel\":\"10\",\"zoneId\":\"s1\","
            + "\"zoneName\":\"one\",\"roleGender\":\"1\",\"roleJob\":\"2\",\"roleVip\":\"3\",\"accountId\":\"a1\"}";
    /**
     * The order travels as an escaped JSON string inside "str", so it is parsed twice; its amount
     * "6.00" appears as 6.0 in OrderInfo.
     */
    private static final String PAY = "{\"func\":\"pay\",\"str\":\"{\\\"code\\\":\\\"0\\\",\\\"message\\\":\\\"ok\\\","
            + "\\\"data\\\":{\\\"amount\\\":\\\"6.00\\\",\\\"goodsName\\\":\\\"gem\\\",\\\"goodsID\\\":\\\"g1\\\","
            + "\\\"goodsdesc\\\":\\\"60 gems\\\",\\\"cpOrderID\\\":\\\"ord-1\\\",\\\"count\\\":\\\"1\\\",\\\"extrasParams\\\":\\\"x\\\"}}\"}";

    /**
     * Each call pops one intent from the shadow's queue, so a second call returns the next start,
     * not the same one.
     */
    private Intent started() {
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void showExitAsksAndStayingOnlyClosesTheDialog() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle());
        assertEquals("狠心退出", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The positive button is the stay choice: clicking it dismisses the dialog and leaves the
        // activity running.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dismissal is only checked after the main looper has run what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void payHandsTheOrderAndTheLastRoleToTheSdk() {
        // A role must be submitted first, because pay uses the last role stored by
        // submitExtendData.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\",\"subType\":\"1\"," + ROLE);
        LuaJavaBridge.callPlatformFunc(PAY);
        String paid = lastLog("QuickSDK");
        assertTrue(paid, paid.startsWith("pay OrderInfo{cpOrderID=ord-1, goodsName=gem, count=1, amount=6.0, goodsID=g1,"));
        assertTrue(paid, paid.contains("GameRoleInfo{serverID=s1, serverName=one, gameRoleName=hero, gameRoleID=r1,"));
    }

    @Test
    public void payBeforeAnyRoleReachesNoSdk() {
        LuaJavaBridge.callPlatformFunc(PAY);
        // With no role stored, Payment.pay is never reached, and the only trace is the "出错了" line
        // under "Legend".
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").isEmpty());
        assertEquals("出错了", lastLog("Legend"));
    }

    @Test
    public void roleDataGoesToTheSdkWithTheStoredCreateTime() {
        // Stored under the key "ctime" in the engine's prefs file, where PlatformSDK reads it back
        // as roleCreateTime.
        game.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).edit().putString("ctime", "1700000000").commit();
        LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\",\"subType\":\"2\"," + ROLE);
        String role = lastLog("QuickSDK");
        assertTrue(role, role.startsWith("setGameRoleInfo true GameRoleInfo{serverID=s1,"));
        assertTrue(role, role.contains("roleCreateTime=1700000000"));
        LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\",\"subType\":\"1\"," + ROLE);
        // subType "2" is logged with true and subType "1" with false.
        assertTrue(lastLog("QuickSDK").startsWith("setGameRoleInfo false "));
    }

    @Test
    public void aMissingFuncOrRoleKeyDispatchesNothing() {
        // A message with no func key fails as a parse error and dispatches nothing.
        LuaJavaBridge.callPlatformFunc("{\"msg\":\"hi\",\"time\":1}");
        assertEquals("Json解析错误", lastLog("Legend"));
        // Role data without the other role keys neither reaches the SDK nor shows a toast.
        LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\",\"subType\":\"2\",\"roleId\":\"r1\"}");
        assertTrue(ShadowLog.getLogsForTag("QuickSDK").isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void alertAndShowToastShowAToast() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"hi\",\"time\":0}");
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        LuaJavaBridge.showToast("bye", Toast.LENGTH_LONG);
        // The looper is idled before reading the second toast, so a toast that was posted rather
        // than shown at once still counts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("bye", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void copyStringPutsTheTextOnTheClipboard() {
        LuaJavaBridge.callPlatformFunc("{\"func\":\"copyString\",\"copyStr\":\"code-42\"}");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A copy also confirms itself with a "复制成功" toast.
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configStringsComeFromTheResourcesAndThePackage() {
        // Expected values follow the test build's resources and package version (1.0 / 1).
        assertEquals("quicksdk", LuaJavaBridge.getConfigString("platform_name"));
        assertEquals("quick", LuaJavaBridge.getConfigString("platform_tag"));
        assertEquals("1", LuaJavaBridge.getConfigString("platform_id"));
        assertEquals("1.0.0", LuaJavaBridge.getConfigString("app_sku"));
        assertEquals("Android", LuaJavaBridge.getConfigString("system_name"));
        assertEquals("1.0", LuaJavaBridge.getConfigString("version"));
        assertEquals("1", LuaJavaBridge.getConfigString("version_code"));
        assertEquals("1.0", LuaJavaBridge.getVersion());
        assertEquals(1, LuaJavaBridge.getVersionCode());
        // system_code must be the same on every call and never empty.
        assertEquals(LuaJavaBridge.getConfigString("system_code"), LuaJavaBridge.getConfigString("system_code"));
        assertFalse(LuaJavaBridge.getConfigString("system_code").isEmpty());
        // device_size has the form "width|height", both positive with no leading zero, for example
        // "480|800".
        assertTrue(LuaJavaBridge.getConfigString("device_size").matches("[1-9][0-9]*\\|[1-9][0-9]*"));
        // assets_code and any unknown key both give an empty string rather than null.
        assertEquals("", LuaJavaBridge.getConfigString("assets_code"));
        assertEquals("", LuaJavaBridge.getConfigString("nothing"));
    }

    @Test
    public void netStateTellsNoneWifiAndMobileApart() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network gives 0, just as a disconnected one does.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, LuaJavaBridge.getNetState());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, LuaJavaBridge.getNetState());
    }

    @Test
    public void theLoadingIndicatorAnimatesUntilHidden() {
        LuaJavaBridge.showActivityIndicator("loading");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView spinner = (ImageView) dialog.findViewById(R.id.qk_img_loading);
        // The drawable must be running, not just present, which shows that start was called after
        // show.
        assertTrue(((AnimationDrawable) spinner.getDrawable()).isRunning());
        LuaJavaBridge.hideActivityIndicator();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void openUrlOpensTheBrowser() {
        LuaJavaBridge.openURL("https://example.org/news");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void restartStartsTheLauncherInANewTaskAndEndsTheProcess() {
        LuaJavaBridge.restartApp();
        Intent restart = started();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void installApkOpensTheInstallerOnAContentUri() {
        String apk = game.getExternalFilesDir(null) + "/update.apk";
        // The path lies under the app's external files dir, the kind of location the FileProvider
        // config must cover for getUriForFile to accept it.
        LuaJavaBridge.installApk(apk);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zcryhh.dxyx.fileprovider", install.getData().getAuthority());
        // The content path keeps the absolute file path as its suffix.
        assertTrue(install.getData().getPath().endsWith(apk));
    }

    @Test
    public void theSdCardIsReportedWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(LuaJavaBridge.existSDCard());
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), LuaJavaBridge.getSDCardPath());
        // Any state other than MEDIA_MOUNTED, here MEDIA_REMOVED, reports no card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(LuaJavaBridge.existSDCard());
    }

    @Test
    public void reqPermissionGivesOneOnlyWhenAllAreHeld() {
        // With overlays allowed and only READ_PHONE_STATE held, the answer is 0 and a permission
        // request goes out with WRITE_EXTERNAL_STORAGE at index 1.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(0, LuaJavaBridge.reqPermission());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(game).getLastRequestedPermission().requestedPermissions[1]);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both permissions are held and overlays are allowed, the answer is 1.
        assertEquals(1, LuaJavaBridge.reqPermission());

        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the answer is 0 even though both permissions are held, and a
        // dialog offers the overlay settings, opened for a result.
        assertEquals(0, LuaJavaBridge.reqPermission());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
    }
}
