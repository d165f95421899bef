package com.raldeto.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's application part: gets the application's lifecycle from U8Application.
 */
public interface IApplicationListener {

	public void onProxyCreate();

	public void onProxyAttachBaseContext(Context base);

	public void onProxyConfigurationChanged(Configuration config);

	public void onProxyTerminate();
}
