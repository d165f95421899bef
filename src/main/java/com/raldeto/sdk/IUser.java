/*
 * Declares the user-account operations a plugin of type 1 must offer, from setup with a parameter
 * string through login, logout and exit to reporting extra player data.
 */
package com.raldeto.sdk;

public interface IUser extends IPlugin {
	static final int PLUGIN_TYPE = 1;

	public void setupWithParams(String params);

	public void loginCustom(String params);

	public void login();

	public void logout();

	public void switchLogin();

	public void exit();
	
	public boolean showAccountCenter();

	public String getGameSubKey();

	public void queryProducts();

	public void submitExtraData(UserExtraData extraData);

	public void queryAntiAddiction();
	
	public void realNameRegister();
	
	public void postGiftCode(String giftCode);
	

}
