/*
 * Application that forwards its four lifecycle calls to a PoolApplication created along with it,
 * each after the superclass step.
 */
package com.raldeto.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * The app's Application: hands its lifecycle to the pool channel's PoolApplication.
 */
public class U8Application extends Application {

	/**
	 * Created during construction, so it exists before attachBaseContext, the first call
	 * forwarded.
	 */
	private IApplicationListener listener = new PoolApplication();

	@Override
	protected void attachBaseContext(Context base) {
		// The base context is attached first so the listener runs with a working application.
		super.attachBaseContext(base);
		listener.onProxyAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		listener.onProxyCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		listener.onProxyConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		listener.onProxyTerminate();
	}
}
