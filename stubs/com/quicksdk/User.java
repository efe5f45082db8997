// Stand-in for QuickSDK's User: signs in a new guest account and logs the submitted role.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    public static User getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
        // No login screen here; each call yields a new random account, unlike QuickSDK's channel
        // login.
        UserInfo guest = new UserInfo("guest-" + UUID.randomUUID(), UUID.randomUUID().toString());
        QuickSDK.getInstance().loginNotifier.onSuccess(guest);
    }

    public void logout(Activity activity) {
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
        Log.i("QuickSDK", "setGameRoleInfo " + isCreateRole + " " + roleInfo);
    }
}
