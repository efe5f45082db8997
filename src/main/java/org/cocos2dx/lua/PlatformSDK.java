/*
 * Connects the channel SDK to the Lua game through LuaJavaBridge messages, each a pipe-separated
 * string such as "onInit|...". initSDK registers SDK callbacks and starts init, and loginSDK holds
 * a login request until both SDK init and the Lua side are ready. A successful login or account
 * switch goes to onLogin, which builds the auth JSON and pushes it after one second if the
 * activity is resumed and focused; otherwise it parks the message in loginZKP for onResume or
 * onWindowFocusChanged to push. submitExtendData builds the role info that payForVcoin needs, and
 * the lifecycle methods forward to the SDK.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.zcryhh.dxyx.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {

    private static String TAG = "QKLHXC";

	/**
	 * Built anew on each submitExtendData call and read by payForVcoin; null until the first
	 * submit.
	 */
	private static GameRoleInfo roleInfo;

	/**
	 * The pending login message, waiting for the activity to be both resumed and focused; an empty
	 * string means nothing is pending.
	 */
	private static String loginZKP = "";
    /**
     * The scheduled push reads this field when it runs, not when it is scheduled, so a write
     * within the one-second delay changes what gets pushed.
     */
    private static String loginZKP_temp = "";
	private static String productCode = "YOUR_PRODUCT_CODE";
	private static String productKey = "YOUR_PRODUCT_KEY";
	private static int channelId;
    private static String account_id;
    private static String token;

	private static boolean isChangeAccount;
	private static boolean isInit;
	/**
	 * Set when login was requested before it could run; the init success callback then calls
	 * loginSDK again.
	 */
	private static boolean isInitBeforeLogin;
    /**
     * Public and written from outside; loginSDK only proceeds once it is true.
     */
    public static boolean isluaend;
    public static boolean isloginScene;

	private static String mAccountId;
	private static String mRoleName;
	private static String mRoleId;
	private static String mRoleLevel;
	private static String mZoneId;
	private static String mZoneName;
	private static boolean mShowExit;
	/**
	 * Together with isPause, this decides whether onLogin pushes now or parks its message in
	 * loginZKP.
	 */
	private static boolean ishasFocus;
    private static boolean isPause;

    /**
     * These three are filled by initSDK, so initToLua appends the text "null" for each if it runs
     * first.
     */
    private static String LoginType;
    private static String ChannelId;
    private static String ServerType;

	/**
	 * Sends eleven fields after "onInit" in a fixed order, so the receiver depends on that order;
	 * a value that itself contains "|" would shift every later field.
	 */
	public static void initToLua(final Activity sActivity)
	{
		Log.d(TAG, "=========>initToLua");

		String packageVersion = sActivity.getString(R.string.app_sku);
		String sysVer = Build.VERSION.RELEASE;
		String deviceVender = Build.MANUFACTURER;
		String phoneId = YileUtil.getUUID(AppActivity.instance);
		String phoneType = Build.MODEL;
		String platformId = sActivity.getString(R.string.platform_id);
		String userlogin_url = sActivity.getString(R.string.userlogin_url);


		LuaJavaBridge.pushPlatformFunc("onInit|" 
			+ sActivity.getString(R.string.platform_name) 
			+ "|"+ platformId 
			+ "|"+ packageVersion 
			+ "|"+ sysVer 
			+ "|"+ deviceVender 
			+ "|"+ phoneId 
			+ "|"+ phoneType 
			+ "|"+ userlogin_url
            + "|"+ LoginType
            + "|"+ ChannelId
            + "|"+ ServerType);
	}
	

    /**
     * Reads the three resource strings first so initToLua can report them, then sets every
     * notifier before Sdk.onCreate and Sdk.init, so the SDK already has the callbacks when it
     * starts reporting.
     */
    public static void initSDK(final Activity sActivity) {
        LoginType = sActivity.getString(R.string.login_type);
        ChannelId = sActivity.getString(R.string.channel_id);
        ServerType = sActivity.getString(R.string.server_type);

		InitNotifier init_listener = new InitNotifier() {
			@Override
				public void onSuccess() {
					Log.d(TAG, "initsuccesss=====");
					isInit = true;
					// Replays a login requested too early; loginSDK still checks isluaend, and if
					// Lua isn't ready it just sets the flag again.
					if (isInitBeforeLogin) {
						loginSDK(sActivity);
					}
				}

			@Override
				public void onFailed(String message, String message2) {
					Log.d(TAG, "initfail=====");
				}
			};

            LoginNotifier login_listener = new LoginNotifier() {
			@Override
				public void onSuccess(UserInfo userInfo) {
					// While this flag is true, exactly one login success is swallowed and the flag
					// is cleared; the next success goes on to onLogin.
					if (isChangeAccount) {
						Log.d(TAG, "[setLoginNotifier] isChangeAccount true =====");
						isChangeAccount = false;
						return;
					}
					Log.d(TAG, "loginsuccess=====");
					channelId = Extend.getInstance().getChannelType();
					Log.d(TAG, "channelId====" + channelId);
					account_id=userInfo.getUID();
					token= userInfo.getToken();
					Log.d(TAG, "account=====" + account_id);
					// Passing "3" makes onLogin build the "playerAuth" URL rather than
					// "playerAuthTest".
					onLogin(account_id,token,"3");
				}

			@Override
				public void onFailed(String exception, String message2) {
				}

			@Override
				public void onCancel() {
				}

			};

            LogoutNotifier logout_listener = new LogoutNotifier() {
			@Override
				public void onSuccess() {
					Log.d(TAG, "setLogoutNotifier==");

					// Sends both messages with no argument, while reloginSDK sends the same pair
					// with "|true".
					LuaJavaBridge.pushPlatformFunc("onLogout");
					LuaJavaBridge.pushPlatformFunc("onChangeAccount");
				}

			@Override
				public void onFailed(String exception, String message2) {
				}
			};

            SwitchAccountNotifier switchAccount_listener = new SwitchAccountNotifier() {
			@Override
				public void onSuccess(UserInfo userInfo) {
					Log.d(TAG, "setSwitchAccountNotifier==");
					// 切换账号成功：先通知登出，再以新账号登录
					LuaJavaBridge.pushPlatformFunc("onLogout");
					account_id=userInfo.getUID();
					token= userInfo.getToken();
					Log.d(TAG, "account=====" + account_id);
					onLogin(account_id,token,"3");
				}

			@Override
				public void onFailed(String exception, String message2) {
				}

			@Override
				public void onCancel() {

				}
			};

            PayNotifier pay_listener = new PayNotifier() {
			@Override
				public void onSuccess(String arg0, String arg1, String arg2) {
				}

			@Override
				public void onFailed(String exception, String message2, String message3) {
				}

			@Override
				public void onCancel(String s) {
				}

			};

            ExitNotifier exit_listener = new ExitNotifier() {
			@Override
				public void onSuccess() {
					// finish alone would leave the process alive; System.exit(0) ends it right
					// after.
					sActivity.finish();
					System.exit(0);
				}

			@Override
				public void onFailed(String message1, String message2) {

				}
			};
			QuickSDK.getInstance().setInitNotifier(init_listener);
			QuickSDK.getInstance().setLoginNotifier(login_listener);
			QuickSDK.getInstance().setLogoutNotifier(logout_listener);
			QuickSDK.getInstance().setSwitchAccountNotifier(switchAccount_listener);
			QuickSDK.getInstance().setPayNotifier(pay_listener);
			QuickSDK.getInstance().setExitNotifier(exit_listener);

			Log.d(TAG, "init===========");
			Sdk.getInstance().onCreate(sActivity);
			// Init completes through init_listener, which sets isInit and may start a deferred
			// login.
			Sdk.getInstance().init(sActivity, productCode, productKey);
		}

	/**
	 * Logs in only when isInit and isluaend are both true; otherwise it records the request, which
	 * only the init success callback replays.
	 */
	public static void loginSDK(final Activity sActivity) {
		if (isInit && isluaend) {
			isInitBeforeLogin = false;
			Log.d(TAG, "loginSDK =====1111");
			User.getInstance().login(sActivity);
		} else {
			Log.d(TAG, "loginSDK =====2222");
			isInitBeforeLogin = true;
		}
	}

    /**
     * Tells Lua about the logout right after asking the SDK to log out, without waiting for the
     * logout callback.
     */
    public static void reloginSDK(final Activity sActivity) {
        User.getInstance().logout(sActivity);
        LuaJavaBridge.pushPlatformFunc("onLogout|true");
        LuaJavaBridge.pushPlatformFunc("onChangeAccount|true");
    }

	/**
	 * Expects an object with "code", "message" and a "data" object holding amount, goodsName,
	 * goodsID, goodsdesc, cpOrderID, count and extrasParams; any missing key throws JSONException
	 * out of this method.
	 */
	public static void payForVcoin(final Activity activity, String paramsJson)
		throws JSONException
		{
			Log.i(TAG, "vaadada1");
			JSONObject json = new JSONObject(paramsJson);
			// code and message are not used further, but they must still be present or getString
			// throws.
			String code = json.getString("code");
			String message = json.getString("message");

			JSONObject datas = json.getJSONObject("data");
			String amount = datas.getString("amount");
			String goodsName = datas.getString("goodsName");
			String goodsId = datas.getString("goodsID");
			String goodsDesc = datas.getString("goodsdesc");
			String cpOrderId = datas.getString("cpOrderID");
			String count = datas.getString("count");
			String extrasParams = datas.getString("extrasParams");

			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setCpOrderID(cpOrderId);
			orderInfo.setGoodsName(goodsName);
			// count must hold an integer and amount a decimal, or NumberFormatException escapes;
			// for example count "1" and amount "6.00" give 1 and 6.0.
			orderInfo.setCount(Integer.parseInt(count));
			orderInfo.setAmount(Double.parseDouble(amount));
			orderInfo.setGoodsID(goodsId);
			orderInfo.setGoodsDesc(goodsDesc);
			orderInfo.setExtrasParams(extrasParams);// 透传字段
			// Requires an earlier submitExtendData call; until then roleInfo is null and this line
			// throws NullPointerException.
			Log.i(TAG, orderInfo.toString() + "---" + roleInfo.toString());
			Payment.getInstance().pay(activity, orderInfo, roleInfo);
		}

	/**
	 * Stores the role fields statically and replaces roleInfo, so a later payment uses the latest
	 * submitted role.
	 */
	public static void submitExtendData(final Activity sActivity, final String datatype,
		final String gameRoleID, final String gameRoleName, final String gameRoleLevel,
		final String serverID, final String serverName, final String roleGender, final String roleJob, final String vipLevel, final String accountId) {
		mRoleId = gameRoleID;
		mRoleName = gameRoleName;
		mRoleLevel = gameRoleLevel;
		mZoneId = serverID;
		mZoneName = serverName;
		mAccountId = accountId;

			//用户数据提交
			roleInfo = new GameRoleInfo();
			roleInfo.setServerID(mZoneId);// 服务器ID
			roleInfo.setServerName(mZoneName);// 服务器名称
			roleInfo.setGameRoleName(gameRoleName);// 角色名称
			roleInfo.setGameRoleID(gameRoleID);// 角色ID
			roleInfo.setGameBalance("0");// 角色游戏币余额
			roleInfo.setVipLevel(vipLevel);// vip等级
			roleInfo.setGameUserLevel(mRoleLevel);// 游戏等级
			roleInfo.setPartyName("无");// 工会、帮派
			// Uses the creation time saved under the key "ctime", or "0" if it was never saved.
			roleInfo.setRoleCreateTime(YileUtil.getStringForKey(sActivity,"ctime","0"));
			roleInfo.setPartyId("0");//工会ID
			roleInfo.setGameRoleGender("无");//角色性别
			roleInfo.setGameRolePower("0");//角色战力
			roleInfo.setPartyRoleId("0");//工会角色ID
			roleInfo.setPartyRoleName("无");//工会角色名
			roleInfo.setProfessionId("0");//角色职业ID
			roleInfo.setProfession("战士");//角色职业名称
			roleInfo.setFriendlist("无");//好友关系列表。

			// Only a datatype of "2" passes true to setGameRoleInfo; every other value passes
			// false, and a null datatype throws here.
			if (datatype.equals("2")) {
				User.getInstance().setGameRoleInfo(sActivity, roleInfo, true);
			} else {
				User.getInstance().setGameRoleInfo(sActivity, roleInfo, false);
			}
		}

	public static void showAlert(final Activity activity, String message, int time){
		YileUtil.showToast(activity, message, time);
	}

	/**
	 * When the SDK supplies its own exit dialog, exiting goes through Sdk.exit and then
	 * exit_listener; otherwise the game shows its own dialog.
	 */
	public static void showExit(final Activity sActivity, boolean exit){
		if (QuickSDK.getInstance().isShowExitDialog()) {
			Sdk.getInstance().exit(sActivity);
		} else {
			// 渠道没有退出框时，使用游戏自己的退出确认提示
			AlertDialog.Builder builder = new AlertDialog.Builder(sActivity);
			builder.setTitle("退出游戏");
			builder.setMessage("真的要狠心退出游戏吗？");
			// The empty handler keeps the game running, since the dialog closes itself on any
			// button press.
			builder.setPositiveButton("再玩一会", new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
						}
				});
			builder.setNegativeButton("狠心退出", new DialogInterface.OnClickListener() {
					@Override
						public void onClick(DialogInterface dialog, int which) {
							mShowExit = false;
							sActivity.finish();
							System.exit(0);
						}
				});
			// Back or an outside tap closes the dialog, which has the same effect as choosing to
			// keep playing.
			builder.setCancelable(true);
			builder.show();
		}
	}

	/**
	 * Uses AppActivity.instance rather than a passed activity, so that instance must be set before
	 * a login callback arrives.
	 */
	public static void onLogin(String accountId, String token, String channel)
	{
		Activity activity = AppActivity.instance;

		try
		{
            String platformId = activity.getString(R.string.platform_id);
			String centerurl = activity.getString(R.string.userlogin_url);

            // Any channel other than "3" selects the test endpoint; for example, a base URL ending
            // in "/" becomes base + "playerAuth" when the channel is "3".
            if (channel.equals("3")) {
                centerurl += "playerAuth";
            } else {
                centerurl += "playerAuthTest";
            }
            String deviceOs = Build.VERSION.RELEASE; 
            String deviceVender = Build.MANUFACTURER; 
            String deviceId = YileUtil.getUUID(activity); 
            String deviceType = Build.MODEL; 
            JSONObject json = new JSONObject();
            json.put("deviceOs",deviceOs);
            json.put("deviceVender",deviceVender);
            json.put("deviceId",deviceId);
            json.put("deviceType",deviceType);
            json.put("token",token);
            json.put("accountId",accountId);
            json.put("sku",activity.getString(R.string.app_sku));
            json.put("serverVersion",YileUtil.getStringForKey(AppActivity.instance, "serverVersion", "0"));
            json.put("anncVersion",YileUtil.getStringForKey(AppActivity.instance, "anncVersion", "0"));
            json.put("dist",platformId);
            json.put("versionCode",YileUtil.getVersionCode(activity));
            json.put("version",YileUtil.getVersion(activity));
            // The JSON carries the base URL without suffix, while the suffixed URL travels as the
            // last field of the message.
            json.put("centerurl",activity.getString(R.string.userlogin_url));
            // The final message has the form "onLoginZk|<json>|<url>".
            String zkp = "onLoginZk|"+json.toString()+"|"+centerurl;
            // 前台且有焦点时延迟推送，否则暂存到恢复时再推送
            if (!isPause && ishasFocus) {
                Log.d(TAG, "onLoginZk=====222222222");
                // Clearing any parked message keeps onResume or a focus change from pushing an
                // older login after this one.
                loginZKP = "";
                loginZKP_temp = zkp;
                // Each push gets its own single-thread executor, which runs the task once after
                // 1000 ms.
                ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor();
                pusher.schedule(new Runnable() {
                        @Override
                            public void run() {
                                try {
                                    LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                                }
                                catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                    }, 1000, TimeUnit.MILLISECONDS);
                // The scheduled push still runs after shutdown, which then ends the thread.
                pusher.shutdown();
            } else {
                loginZKP = zkp;
                Log.d(TAG, "onLoginZk=====111111111");
            }
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void onStart(final Activity sActivity)
	{
		Log.d(TAG, "onstart=====");
		Sdk.getInstance().onStart(sActivity);
	}
	public static void onRestart(final Activity sActivity)
	{
		Log.d(TAG, "onRestart=====");
		Sdk.getInstance().onRestart(sActivity);
	}
	/**
	 * Clears isPause before checking, so a login arriving from now on can push directly once focus
	 * is also present.
	 */
	public static void onResume(final Activity sActivity)
	{
		Log.d(TAG, "onResume=====");
		Sdk.getInstance().onResume(sActivity);
        isPause = false;

		if (loginZKP != null && !"".equals(loginZKP)) {
            // Leaves the message parked, so onWindowFocusChanged pushes it once focus arrives.
            if (!ishasFocus) {
                Log.d(TAG, "onResume=====ishasFocus is false");
                return;
            }
            loginZKP_temp = loginZKP;
            ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor();
            pusher.schedule(new Runnable() {
                    @Override
                        public void run() {
                            try {
                                LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }, 1000, TimeUnit.MILLISECONDS);
            pusher.shutdown();
			// Cleared after scheduling, so the following focus change finds nothing to push again.
			loginZKP = "";
		} else {
			Log.d(TAG, "onResume=====loginZKP is null");
		}
	}
	public static void onPause(final Activity sActivity)
	{
		Log.d(TAG, "onPause=====");
        // Set before forwarding to the SDK, so a login completing during the pause is parked
        // instead of pushed.
        isPause = true;
		Sdk.getInstance().onPause(sActivity);
	}
    /**
     * Works with onResume so a parked login is pushed once, whichever of resume and focus gain
     * happens last.
     */
    public static void onWindowFocusChanged(boolean hasFocus)
	{
		Log.d(TAG, "sdk onWindowFocusChanged=====");
		ishasFocus = hasFocus;
        // Records the new focus state first, even when it returns early, because onLogin and
        // onResume read it.
        if (!ishasFocus || isPause) {
            return;
        }
		if (loginZKP != null && !"".equals(loginZKP)) {
            loginZKP_temp = loginZKP;
            ScheduledExecutorService pusher = Executors.newSingleThreadScheduledExecutor();
            pusher.schedule(new Runnable() {
                    @Override
                        public void run() {
                            try {
                                LuaJavaBridge.pushPlatformFunc(loginZKP_temp);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                }, 1000, TimeUnit.MILLISECONDS);
            pusher.shutdown();
			loginZKP = "";
		} else {
			Log.d(TAG, "onWindowFocusChanged=====loginZKP is null");
		}
	}
	public static void onDestroy(final Activity sActivity)
	{
		Log.d(TAG, "onDestroy=====");
		Sdk.getInstance().onDestroy(sActivity);
	}
	public static void onStop(final Activity sActivity)
	{
		Log.d(TAG, "onStop=====" + sActivity);
		Sdk.getInstance().onStop(sActivity);
	}
	public static void onNewIntent(final Intent intent)
	{
		Log.d(TAG, "onNewIntent=====");
		Sdk.getInstance().onNewIntent(intent);
	}
	public static void onActivityResult(final Activity sActivity, final int requestCode,
		final int resultCode,
		final Intent data)
	{
		Log.d(TAG, "onActivityResult=====");
		Sdk.getInstance().onActivityResult(sActivity, requestCode, resultCode, data);
	}

	public static void onCPLInfo()
	{
	}

	/**
	 * Does its work on the UI thread, so it can be called from any thread.
	 */
	public static void copyString(final String copystring, final Activity sActivity)
	{
		sActivity.runOnUiThread(new Runnable() {
				@Override
					public void run() {
						ClipboardManager cm = (ClipboardManager) sActivity.getSystemService(Activity.CLIPBOARD_SERVICE); 
						// 将文本内容放到系统剪贴板里。 
						ClipData clipData = ClipData.newPlainText("Label", copystring);
						cm.setPrimaryClip(clipData);
						Toast.makeText(sActivity, "复制成功", Toast.LENGTH_LONG).show();
					}
			});
	}
}
