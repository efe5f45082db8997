/*
 * Static helpers that the Lua bridge and the SDK glue call with an Activity or Context they
 * already hold. Each helper reads system state or starts an intent; none of them keeps state
 * except loadingDialog. loadingDialog is shared by showActivityIndicator and hideActivityIndicator
 * and is only touched inside runnables posted to the UI thread. Anything started from here, such
 * as the browser, the installer or the launcher, is an intent launched on the caller's context.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.widget.Toast;

import com.zcryhh.dxyx.R;

import java.io.File;
import java.util.UUID;

/**
 * Device and system helpers behind LuaJavaBridge and PlatformSDK.
 */
public class YileUtil {
	/**
	 * The one loading dialog on screen, or null; only the UI-thread runnables below read or write
	 * it.
	 */
	private static Dialog loadingDialog;

	public static void openURL(Context ctx, String url) {
		ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	// Lua calls from the GL thread, so the Toast is shown on the UI thread.
	public static void showToast(final Activity ctx, final String msg, final int time) {
		ctx.runOnUiThread(new Runnable() {
				@Override
					public void run() {
						Toast.makeText(ctx, msg, time).show();
					}
			});
	}

	/**
	 * A random id made on the first call and kept, so every later call gives the same one.
	 */
	public static String getUUID(Context ctx) {
		// Kept in its own "yile_device" file, apart from the engine's prefs, so clearing
		// cc.UserDefault keys does not change the id.
		SharedPreferences prefs = ctx.getSharedPreferences("yile_device", Context.MODE_PRIVATE);
		String uuid = prefs.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is on disk before this returns and the next
			// call reads it back.
			prefs.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	public static String getSystemName() {
		return "Android";
	}

	public static String getVersion(Context ctx) {
		try {
			// Falls back to "" here and 0 in getVersionCode when the package lookup fails.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 0 without a connection, 1 on Wi-Fi, 2 on mobile data.
	 */
	public static int getNetState(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi, mobile or not, gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	public static void showActivityIndicator(final Activity ctx, String str) {
		ctx.runOnUiThread(new Runnable() {
				@Override
					public void run() {
						// A second show first dismisses the old dialog, so only one indicator is
						// ever tracked and one hide removes it.
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						loadingDialog = new Dialog(ctx, R.style.qk_game_style_loading);
						loadingDialog.setContentView(R.layout.qk_game_view_loading);
						loadingDialog.show();
						ImageView img = (ImageView) loadingDialog.findViewById(R.id.qk_img_loading);
						((AnimationDrawable) img.getDrawable()).start();
					}
			});
	}

	public static void hideActivityIndicator(Activity ctx) {
		ctx.runOnUiThread(new Runnable() {
				@Override
					public void run() {
						if (loadingDialog != null) {
							loadingDialog.dismiss();
							// Clearing the field makes a repeated hide do nothing.
							loadingDialog = null;
						}
					}
			});
	}

	/**
	 * Starts the launcher activity in a new, cleared task, then ends this process.
	 */
	public static void restartApp(Context ctx) {
		Intent intent = new Intent(ctx, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
		// The process is killed right after the start request, so the new task comes up in a fresh
		// process with all static state reset.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void installApk(Context ctx, String path) {
		// The authority must equal a provider declared for package name plus ".fileprovider"; for
		// example, com.zcryhh.dxyx gives "com.zcryhh.dxyx.fileprovider", as BridgeTest expects.
		Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content Uri, since it cannot read the raw
		// file path.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ctx.startActivity(intent);
	}

	public static boolean existSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Reads what the Lua side stored with cc.UserDefault, which cocos2d-x keeps in
	 * "Cocos2dxPrefsFile".
	 */
	public static String getStringForKey(Context ctx, String key, String defaultValue) {
		// Returns defaultValue when the key has never been stored.
		return ctx.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString(key, defaultValue);
	}
}
