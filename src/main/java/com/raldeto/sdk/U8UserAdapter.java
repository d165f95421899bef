/*
 * Implements every IUser method as a no-op so a user plugin overrides only what its channel
 * offers; the queries answer false or an empty string.
 */
package com.raldeto.sdk;

/**
 * IUser that offers nothing; a user plugin overrides what its channel has.
 */
public abstract class U8UserAdapter implements IUser {

	@Override
	public boolean isSupportMethod(String methodName) {
		// False for every name means no method counts as offered until a subclass overrides this.
		return false;
	}

	@Override
	public void setupWithParams(String params) {
	}

	@Override
	public void loginCustom(String params) {
	}

	@Override
	public void login() {
	}

	@Override
	public void logout() {
	}

	@Override
	public void switchLogin() {
	}

	@Override
	public void exit() {
	}

	@Override
	public boolean showAccountCenter() {
		return false;
	}

	@Override
	public String getGameSubKey() {
		// An empty string, not null, so callers can use the result without a null check.
		return "";
	}

	@Override
	public void queryProducts() {
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
	}

	@Override
	public void queryAntiAddiction() {
	}

	@Override
	public void realNameRegister() {
	}

	@Override
	public void postGiftCode(String giftCode) {
	}
}
