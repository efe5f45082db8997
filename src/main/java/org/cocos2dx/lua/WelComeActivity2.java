package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zcryhh.dxyx.R;

public class WelComeActivity2 extends Activity {
    private Thread gameLauncher;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.setContentView(R.layout.logo_welcome2);
		// Waits 2 seconds off the UI thread so the logo stays visible, then opens AppActivity and
		// finishes. onDestroy interrupts it, which skips the launch.
		gameLauncher = new Thread(new Runnable() {
				@Override
					public void run() {
						try {
							Thread.sleep(2000);
							Intent intent = new Intent(WelComeActivity2.this, AppActivity.class);
							startActivity(intent);
							WelComeActivity2.this.finish();
						}
						catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
			});
		gameLauncher.start();
    }

    @Override
    protected void onDestroy() {
        gameLauncher.interrupt();
        super.onDestroy();
    }
}
