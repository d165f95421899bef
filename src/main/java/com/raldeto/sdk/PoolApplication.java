/*
 * Turns each proxied application lifecycle callback into a call on the matching superclass method.
 * This lets the SDK's base application run its own create, configuration, base-context and
 * terminate handling.
 */
package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.alvador.publicsdk.application.PoolSDKApplication;

public class PoolApplication extends PoolSDKApplication implements IApplicationListener{

	@Override
	public void onProxyCreate() {
		super.onCreate();
	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);
	}



	@Override
	public void onProxyTerminate() {
		super.onTerminate();
	}

}
