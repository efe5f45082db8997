/*
 * Runs after the SDK splash screen and opens WelComeActivity2. From Android M onward it first
 * requires the draw-over-other-apps permission: without it, a dialog either opens the system
 * settings with request code 10, whose result re-runs the check, or ends the process. A storage
 * permission result also leads to the welcome screen, whether or not it was granted.
 */
package org.cocos2dx.lua;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Log;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"};
    @Override
	// 闪屏结束后检查悬浮窗权限，再进入欢迎页
		public void onSplashStop() {
			// Settings.canDrawOverlays exists only from API 23, so older devices go straight on.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if(!Settings.canDrawOverlays(SplashActivity.this)) {
					new AlertDialog.Builder(SplashActivity.this)
						.setMessage("请开启悬浮窗权限，才能正常游戏！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
										// Returning from the settings screen checks the permission again in onActivityResult.
										startActivityForResult(intent, 10);
									}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
										public void onClick(DialogInterface dialog, int which) {
											// finish alone would leave the process running;
											// System.exit(0) ends it.
											finish();
											System.exit(0);
										}
								}).create().show();
					Log.e("permission", "1");
					this.onPause();
				} else {
					startActivity(new Intent(SplashActivity.this, WelComeActivity2.class));
					finish();
				}
			}
			else {
				startActivity(new Intent(SplashActivity.this, WelComeActivity2.class));
				finish();
			}

		}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, the overlay settings screen, re-runs the check, so a user who
        // still hasn't granted the permission sees the dialog again.
        if (requestCode == 10) {
            onSplashStop();
        }
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches start the welcome screen, so a denied storage permission does not stop the
        // game, nor does an interrupted request with empty grantResults.
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            startActivity(new Intent(SplashActivity.this,WelComeActivity2.class));
			finish();
        }else{
            startActivity(new Intent(SplashActivity.this,WelComeActivity2.class));
			finish();
        }
    }

    /**
     * Sets the splash screen's background to white.
     */
    @Override
		public int getBackgroundColor()
		{
			return Color.WHITE;
		}
}
