/*
 * Lists the activity events a channel plugin can follow once registered with U8SDK. U8SDK forwards
 * the ones from onActivityResult through onNewIntent to whichever callback is registered.
 */
package com.raldeto.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * The activity events a channel plugin follows, registered through U8SDK.setActivityCallback.
 */
public interface IActivityCallback {

	/**
	 * Receives the request code, result code and returned intent of an activity started for a
	 * result.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onStart();

	public void onRestart();

	public void onResume();

	public void onPause();

	public void onStop();

	public void onDestroy();

	public void onNewIntent(Intent intent);

	public void onConfigurationChanged(Configuration newConfig);

	public void onSaveInstanceState(Bundle outState);

	public void onRestoreInstanceState(Bundle savedInstanceState);

	public void onWindowFocusChanged(boolean hasFocus);

	public void onWindowAttributesChanged(WindowManager.LayoutParams params);

	public boolean dispatchKeyEvent(KeyEvent event);
}
