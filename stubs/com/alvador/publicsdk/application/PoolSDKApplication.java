/*
 * Stand-in for the pool aggregator SDK's Application base class: a plain Application that notes
 * the lifecycle calls it receives.
 */
package com.alvador.publicsdk.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;

public class PoolSDKApplication extends Application {
    /** The lifecycle calls received, in order. */
    public final List<String> calls = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        calls.add("attachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        calls.add("onCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        calls.add("onConfigurationChanged");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        calls.add("onTerminate");
    }
}
