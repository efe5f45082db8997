/*
 * Static entry points that Lua calls through the cocos2d-x bridge, routing requests to PlatformSDK
 * and YileUtil and sending strings back to Lua. callPlatformFunc parses a JSON command on the
 * calling thread, then dispatches on its "func" field on the UI thread. pushPlatformFunc goes the
 * other way: it queues a string onto the GL thread and hands it to the Lua function registered by
 * setPlatfromListener. Every method shares one activity captured when the class loads, and most
 * return early or a default value while it is null.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;

import com.zcryhh.dxyx.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {
	static private String TAG = "Legend";
	/**
	 * Read once, at class initialization, so AppActivity must already hold a context before any
	 * member here is first touched; nothing in this class reassigns it afterwards.
	 */
	private static Cocos2dxActivity mContext = (Cocos2dxActivity)AppActivity.getContext();
	
    /***平台函数回调ID***/
    private static int platformListener = 0;
	
	public static void callPlatformFunc(String jsonData){
		Log.d(TAG, "---callPlatformFunc--"+jsonData);
		if(mContext == null) return;

        try {
        	// Parsing happens before the hop to the UI thread, so malformed JSON or a missing
        	// "func" key reaches the outer catch and nothing is posted.
        	final JSONObject jsonObject = new JSONObject(jsonData);
			final String func = jsonObject.getString("func");
        	// Any exception inside the runnable, such as a missing "msg" or "time" for alert, is
        	// caught and logged by the inner handler and never reaches Lua.
        	mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {  
						Log.d(TAG, "---callPlatformFunc is:--->"+func);
						// A func value that matches no branch, or matches an empty branch, has no
						// effect beyond the log line above.
						if(func.equals("initSdk")){
							PlatformSDK.initSDK(mContext);
						}else if(func.equals("updateEnd")){
							
						}else if(func.equals("login")){
							PlatformSDK.isluaend=true;
							PlatformSDK.loginSDK(mContext);
						}else if(func.equals("testlogin")){
							PlatformSDK.onLogin(jsonObject.optString("account"), jsonObject.optString("password"),jsonObject.optString("ty"));
						}else if(func.equals("relogin")){
							// 当前账号登出
							pushPlatformFunc("onLogout");
							// 登出当前账号完成，重新选择登录
							pushPlatformFunc("onChangeAccount");
						}else if(func.equals("showExit")){
							PlatformSDK.showExit(mContext, true);
						}else if (func.equals("pay")) {// 调用支付功能
							String order_sn = jsonObject.optString("str");
							Log.i(TAG, order_sn);
							PlatformSDK.payForVcoin(mContext, order_sn);
						}else if (func.equals("submitExtendData")) {
							try {
								// Each field uses getString, so one missing key aborts the whole
								// submission; the nested catch keeps that failure local to this
								// branch.
								String subType  = jsonObject.getString("subType");
								String roleId  = jsonObject.getString("roleId");
								String roleName = jsonObject.getString("roleName");
								String roleLevel = jsonObject.getString("roleLevel");
								String zoneId = jsonObject.getString("zoneId");
								String zoneName = jsonObject.getString("zoneName");
								String roleGender = jsonObject.getString("roleGender");
								String roleJob = jsonObject.getString("roleJob");
								String roleVip = jsonObject.getString("roleVip");
								String accountId = jsonObject.getString("accountId");
								PlatformSDK.submitExtendData(mContext,subType, roleId,roleName,roleLevel,zoneId,zoneName,roleGender,roleJob,roleVip,accountId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(func.equals("alert")){
							String msg = jsonObject.getString("msg");
							int time = jsonObject.getInt("time");
							PlatformSDK.showAlert(mContext, msg, time);
						}else if (func.equals("savephoto")) {
							jsonObject.optString("name");
							jsonObject.optString("path");
							Log.i(TAG, "进入");
							Log.i(TAG, "进入1");
						}else if (func.equals("cpl_info")) {
							
						}else if (func.equals("copyString")) {// 复制字符串到剪切板
							PlatformSDK.copyString(jsonObject.optString("copyStr"), mContext);
						}
		            } catch (Exception e) {  
		            	Log.e(TAG, "出错了");
		                e.printStackTrace();  
		            }  
				}
			});
		} catch (JSONException e) {
			Log.e(TAG, "Json解析错误");
			e.printStackTrace();
		}
	}

	/**
	 * Stores the Lua function handle used by pushPlatformFunc; while it is 0, pushed messages are
	 * dropped. After storing it, this method initializes the platform layer against
	 * AppActivity.instance.
	 */
	public static void setPlatfromListener(int listener_id){
		Log.d(TAG, "----setPlatfromListener---");
		platformListener = listener_id;
		
        PlatformSDK.initToLua(AppActivity.instance);
	}
	
	public static void pushPlatformFunc(final String dict){
		if(mContext == null) return;
		mContext.runOnGLThread(new Runnable(){
			@Override
			public void run() {
				// The check runs on the GL thread when the task executes, so a listener set after
				// a push was queued but before it ran still receives that push.
				if(platformListener != 0){
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(platformListener, dict);
				}
			}
		});
	}

	public static void openURL(String url){
		if(mContext == null) return;
		YileUtil.openURL(mContext, url);
	}
	
	public static void showToast(String msg, int time){
		if(mContext == null) return;
		YileUtil.showToast(mContext, msg, time);
	}

	/**
	 * Returns 1 to proceed and 0 to wait. Below API 23 it returns 1 at once. From API 23 it first
	 * needs overlay permission: if that is missing, a dialog opens system settings with request
	 * code 10, or finishes and exits the process on Cancel. With overlay granted, it returns 1
	 * only if both phone-state and storage permissions are held; otherwise it requests both with
	 * code 1. Grants arrive later through activity callbacks, not through this return value.
	 */
	public static int reqPermission() {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			if(!Settings.canDrawOverlays(mContext)) {
				new AlertDialog.Builder(AppActivity.instance)
						.setMessage("请开启悬浮窗权限，才能正常游戏！")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
								AppActivity.instance.startActivityForResult(intent, 10);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.finish();
						System.exit(0);
					}
				}).create().show();
			}else {
				boolean phonePermission=false;
				boolean storagePermission=false;
				try {
					phonePermission=(ContextCompat.checkSelfPermission(mContext,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) ;
					// This is true only when the phone permission is also held, so it alone
					// decides the combined test below.
					storagePermission=phonePermission && (ContextCompat.checkSelfPermission(mContext,Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ;
					if(phonePermission && storagePermission)
						return 1;
					else
						ActivityCompat.requestPermissions(mContext,new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				} catch (Exception e) {
					// Any exception from the checks falls back to requesting both permissions,
					// then returns 0.
					ActivityCompat.requestPermissions(mContext,new String[] {Manifest.permission.READ_PHONE_STATE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
				}
			}
			return 0;
		}
		return 1;
	}

	/**
	 * Maps a key to a device or build value. Unknown keys, "assets_code" and a null context all
	 * give the empty string, while a null key throws from key.equals.
	 */
	public static String getConfigString(String key){
		if(mContext == null) return "";
		if(key.equals("system_code")){
			return YileUtil.getUUID(mContext);
		}else if (key.equals("system_name")){
			return YileUtil.getSystemName();
		}else if (key.equals("platform_name")){
			return mContext.getString(R.string.platform_name);
		}else if (key.equals("platform_tag")){
			return mContext.getString(R.string.platform_tag);
		}else if (key.equals("platform_id")){
			return mContext.getString(R.string.platform_id);
		}else if (key.equals("app_sku")){
			return mContext.getString(R.string.app_sku);
		}else if (key.equals("version")){
			return YileUtil.getVersion(mContext);
		}else if (key.equals("version_code")){
			// Concatenation turns the int into a string, so a version code of 12 becomes "12".
			return "" + YileUtil.getVersionCode(mContext);
		}else if (key.equals("assets_code")){

		}else if (key.equals("device_size")){
			DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
			// For a 1080 by 1920 pixel display this gives "1080|1920".
			return dm.widthPixels + "|" + dm.heightPixels;
		}
		return "";
	}
	
	public static int getNetState(){
		if(mContext == null) return 0;
		return YileUtil.getNetState(mContext);
	}


	public static void showActivityIndicator(String str){
		if(mContext == null) return;
		YileUtil.showActivityIndicator(mContext,str);
	}
	
	public static void hideActivityIndicator(){
		if(mContext == null) return;
		YileUtil.hideActivityIndicator(mContext);
	}

	public static String getVersion(){
		if(mContext == null) return "";
		return YileUtil.getVersion(mContext);
	}
	
	public static int getVersionCode(){
		if(mContext == null) return 0;
		return YileUtil.getVersionCode(mContext);
	}

	public static void restartApp(){
		if(mContext == null) return;
		YileUtil.restartApp(mContext);
	}
	
	public static void installApk(String path){
		if(mContext == null) return;
		YileUtil.installApk(mContext,path);
	}

	/**
	 * These two take no context, so they skip the null check used by the other methods.
	 */
	public static boolean existSDCard(){
		return YileUtil.existSDCard();
	}
	
	public static String getSDCardPath(){
		return YileUtil.getSDCardPath();
	}
}
