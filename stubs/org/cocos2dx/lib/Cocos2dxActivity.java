// Stand-in for the cocos2d-x engine's activity: no engine, renderer or GL thread runs here.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity sContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }

    /** Without a GL thread the task is queued on the UI thread, in the order given. */
    public void runOnGLThread(Runnable runnable) {
        mHandler.post(runnable);
    }
}
