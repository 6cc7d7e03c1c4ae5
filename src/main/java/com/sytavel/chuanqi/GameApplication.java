/*
 * Forwards the application's attach, create and configuration-change callbacks to HZPlatform, so
 * the SDK sees each one alongside the framework.
 */
package com.sytavel.chuanqi;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sytavel.hzplatform.HZPlatform;

public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // The SDK loads its plugin list and developer config before anything else.
        HZPlatform.getInstance().onAppAttachBaseContext(this, base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, so the application is fully created before the SDK is told.
        HZPlatform.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        HZPlatform.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
