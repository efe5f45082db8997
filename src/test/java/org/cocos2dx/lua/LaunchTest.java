/*
 * Starts the launch screens with Robolectric and follows the intents between them: the splash
 * leads to the welcome screen, which leads to AppActivity. It also covers the splash's two
 * detours, the overlay-permission dialog with its settings round trip and a runtime-permission
 * result, and shows that each one still ends at the welcome screen. The helpers pop one started
 * intent per call, so the order of the reads matters.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/** The splash, the welcome screen and the game's activity, as Android starts them. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static SplashActivity splashStopped() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // One second of looper time lets the splash's delayed step run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    private static String started(android.app.Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashGoesThroughWelcomeToTheGame() throws Exception {
        // Overlay permission is granted here; the next test leaves it denied to reach the dialog.
        ShadowSettings.setCanDrawOverlays(true);
        SplashActivity splash = splashStopped();
        Intent welcome = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelComeActivity2.class.getName(), welcome.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        WelComeActivity2 logo = Robolectric.buildActivity(WelComeActivity2.class, welcome).setup().get();
        // Waits in real time for the welcome screen to start AppActivity and finish.
        Thread.sleep(3000);
        assertEquals(AppActivity.class.getName(), started(logo));
        assertTrue(logo.isFinishing());
    }

    @Test
    public void withoutOverlayPermissionTheSplashAsksOpensTheSettingsAndGoesOnOnceGranted() {
        SplashActivity splash = splashStopped();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请开启悬浮窗权限，才能正常游戏！", shadowOf(dialog).getMessage());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The settings screen is opened for a result with request code 10, which is how the splash
        // recognises its return.
        assertEquals(10, settings.requestCode);

        // startActivityForResult also lands in the plain started-activity list, so it is popped
        // here before the welcome intent is read.
        shadowOf(splash).getNextStartedActivity(); // the settings screen, in the plain list too
        ShadowSettings.setCanDrawOverlays(true);
        // The result code is RESULT_CANCELED, yet the splash goes on, so it checks the overlay
        // permission itself rather than the result code.
        shadowOf(splash).receiveResult(settings.intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals(WelComeActivity2.class.getName(), started(splash));
    }

    @Test
    public void aPermissionResultGoesOnToTheWelcomeScreen() {
        SplashActivity splash = splashStopped();
        // A denied storage permission under request code 1 still moves on to the welcome screen.
        splash.onRequestPermissionsResult(1, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(WelComeActivity2.class.getName(), started(splash));
    }
}
