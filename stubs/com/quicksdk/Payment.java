// Stand-in for QuickSDK's Payment: no billing service here, so every order stays unpaid.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i("QuickSDK", "pay " + orderInfo + " " + roleInfo);
        // Always reports failure at once; QuickSDK reports only after the channel's payment flow
        // has run.
        QuickSDK.getInstance().payNotifier.onFailed("", "unpaid", "");
    }
}
