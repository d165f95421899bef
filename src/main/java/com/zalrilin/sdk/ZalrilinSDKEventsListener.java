package com.zalrilin.sdk;

import android.content.Intent;

/** What a game gets back from ZalrilinSDK: an action code (LOGIN_ACTION_CODE, INIT_SUCCESS_CODE, ...) and its data. */
public interface ZalrilinSDKEventsListener {
    void onEventDispatch(int code, Intent intent);
}
