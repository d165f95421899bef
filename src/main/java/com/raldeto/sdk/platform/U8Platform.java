/*
 * Single entry point for the game: each call goes to the U8SDK singleton or to its user plugin.
 * init only stores the listener and initSDK creates the plugins, so both must run before login,
 * pay and the other user calls, which otherwise reach a null user.
 */
package com.raldeto.sdk.platform;

import android.support.v4.app.FragmentActivity;

import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.U8SDK;
import com.raldeto.sdk.UserExtraData;

/**
 * The game's facade over U8SDK and the channel's user and pay plugins.
 */
public class U8Platform {

	private static U8Platform instance;

	private U8Platform() {
	}

	public static U8Platform getInstance() {
		if (instance == null) {
			instance = new U8Platform();
		}
		return instance;
	}

	/** Sets the listener that gets every result; initSDK then starts the channel. */
	public void init(FragmentActivity activity, U8InitListener listener) {
		// The activity is not used here; only the listener is stored.
		U8SDK.getInstance().setListener(listener);
	}

	public void initSDK(FragmentActivity activity) {
		U8SDK.getInstance().init(activity);
	}

	public String getGameSubKey() {
		return U8SDK.getInstance().getUser().getGameSubKey();
	}

	public void login(FragmentActivity activity) {
		// The activity argument is not passed on; the user plugin keeps the one given to initSDK.
		U8SDK.getInstance().getUser().login();
	}

	public void logout() {
		U8SDK.getInstance().getUser().logout();
	}

	public void switchLogin() {
		U8SDK.getInstance().getUser().switchLogin();
	}

	public boolean showAccountCenter() {
		return U8SDK.getInstance().getUser().showAccountCenter();
	}

	public void submitExtraData(UserExtraData data) {
		U8SDK.getInstance().getUser().submitExtraData(data);
	}

	public void pay(FragmentActivity activity, PayParams params) {
		// U8SDK marks the hand-over as paying, so results reported during it reach the listener's
		// onPayResult.
		U8SDK.getInstance().pay(params);
	}
}
