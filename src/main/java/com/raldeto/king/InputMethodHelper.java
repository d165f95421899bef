package com.raldeto.king;

import android.app.Activity;

import com.zalrilin.sdk.AndroidBug5497Workaround;

/**
 * Keeps the content above the soft keyboard: the web SDK's AndroidBug5497Workaround does that job.
 */
public class InputMethodHelper {

	public static void assistActivity(Activity activity) {
		AndroidBug5497Workaround.assistActivity(activity);
	}
}
