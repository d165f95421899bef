package com.raldeto.sdk.verify;

/**
 * A channel login as the game gets it; its fields are the JSON the page's loginResult receives.
 */
public class UToken {

	private boolean suc;
	/** whether the page may offer its switch-login button */
	private boolean switchLogin;
	/** whether the page may offer the channel's account center */
	private boolean accountCenter;
	private String userType;
	private String openId;
	private String timestamp;
	private String sign;
	private String subKey;
	private String extension;
	/** a login of a channel listed under extras.switchAccount: the game treats it as an account switch */
	private boolean switchAccount;

	public UToken(boolean suc, boolean switchLogin, boolean accountCenter, String userType, String openId,
			String timestamp, String sign, String subKey, String extension, boolean switchAccount) {
		this.suc = suc;
		this.switchLogin = switchLogin;
		this.accountCenter = accountCenter;
		this.userType = userType;
		this.openId = openId;
		this.timestamp = timestamp;
		this.sign = sign;
		this.subKey = subKey;
		this.extension = extension;
		this.switchAccount = switchAccount;
	}

	public boolean isSuc() {
		return suc;
	}

	public boolean isSwitchAccount() {
		return switchAccount;
	}

	@Override
	public String toString() {
		return "UToken{suc=" + suc + ", userType=" + userType + ", openId=" + openId + ", subKey=" + subKey
				+ ", switchAccount=" + switchAccount + "}";
	}
}
