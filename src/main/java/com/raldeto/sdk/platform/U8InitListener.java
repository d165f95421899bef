/*
 * The game's callbacks, which U8SDK calls with every result.
 */
package com.raldeto.sdk.platform;

import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.verify.UToken;

import java.util.List;

/**
 * The game's listener for everything the platform reports.
 */
public interface U8InitListener {

	/**
	 * result is U8SDK.CODE_INIT_SUCCESS or CODE_INIT_FAIL.
	 */
	public void onInitResult(int result, String msg);

	/**
	 * result is CODE_LOGIN_SUCCESS or CODE_LOGIN_FAIL, taken from the token's success flag.
	 */
	public void onLoginResult(int result, UToken token);

	public void onSwitchAccount(UToken token);

	public void onForceRelogin();

	public void onLogout();

	/**
	 * Also gets any result reported while a pay request is being handed to the plugin.
	 */
	public void onPayResult(int result, String msg);

	public void onProductQueryResult(List<ProductQueryResult> result);
}
