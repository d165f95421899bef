/*
 * Gives each IActivityCallback method an empty body so a subclass overrides only the activity
 * events it handles. U8SDK uses an anonymous instance of it as its callback until a channel
 * registers its own, so forwarded events are ignored until then.
 */
package com.raldeto.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * IActivityCallback that does nothing; a plugin overrides the events it follows.
 */
public abstract class ActivityCallbackAdapter implements IActivityCallback {

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning false reports the key event as not consumed by this callback.
		return false;
	}
}
