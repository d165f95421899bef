package com.raldeto.sdk;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.verify.UToken;

/**
 * The platform's hub: holds the game activity and the channel's user and pay plugins (the pool
 * plugin), forwards the activity's lifecycle to the callback the channel registers, and turns the
 * channel's results into the game listener's calls.
 */
public class U8SDK {

	private static final String TAG = "U8SDK";

	/** result codes the channel reports through onResult */
	public static final int CODE_INIT_SUCCESS = 1;
	public static final int CODE_INIT_FAIL = 2;
	public static final int CODE_LOGIN_SUCCESS = 4;
	public static final int CODE_LOGIN_FAIL = 5;
	public static final int CODE_PAY_SUCCESS = 10;
	public static final int CODE_PAY_FAIL = 11;

	private static U8SDK instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private FragmentActivity context;
	private SDKParams sdkParams = new SDKParams();
	/** the channel's activity callback; one that does nothing until the channel registers its own */
	private IActivityCallback activityCallback = new ActivityCallbackAdapter() {
	};
	private U8InitListener listener;
	private IUser user;
	private IPay pay;
	/** true while a pay request is handed to the pay plugin: its immediate results are pay results */
	private boolean paying = false;

	private U8SDK() {
	}

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * Starts the pool channel on the game activity: its SDK listener (channel init and activity
	 * callback), then its user plugin (which starts the game side of init) and its pay plugin.
	 */
	public void init(FragmentActivity activity) {
		this.context = activity;
		PoolSDK.getInstance().initListener();
		this.user = new PoolUser(activity);
		this.pay = new PoolPay(activity);
	}

	public void setListener(U8InitListener listener) {
		this.listener = listener;
	}

	public FragmentActivity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public IUser getUser() {
		return user;
	}

	public void pay(PayParams params) {
		paying = true;
		try {
			pay.pay(params);
		} finally {
			paying = false;
		}
	}

	public void setActivityCallback(IActivityCallback callback) {
		this.activityCallback = callback;
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	/**
	 * A channel result: init results go to onInitResult; pay results, and what a pay request
	 * answers at once (not inited, no network), go to onPayResult; the rest is only logged.
	 */
	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult: " + code + " " + msg);
		if (paying || code == CODE_PAY_SUCCESS || code == CODE_PAY_FAIL) {
			listener.onPayResult(code, msg);
		} else if (code == CODE_INIT_SUCCESS || code == CODE_INIT_FAIL) {
			listener.onInitResult(code, msg);
		}
	}

	public void onAuthResult(UToken token) {
		if (token.isSwitchAccount()) {
			listener.onSwitchAccount(token);
		} else {
			listener.onLoginResult(token.isSuc() ? CODE_LOGIN_SUCCESS : CODE_LOGIN_FAIL, token);
		}
	}

	public void onLogout() {
		listener.onLogout();
	}

	public void onForceRelogin() {
		listener.onForceRelogin();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		activityCallback.onStart();
	}

	public void onRestart() {
		activityCallback.onRestart();
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		activityCallback.onNewIntent(intent);
	}
}
