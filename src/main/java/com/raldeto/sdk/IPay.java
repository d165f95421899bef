package com.raldeto.sdk;

/**
 * Pay plugin contract.
 */
public interface IPay extends IPlugin {

	public void pay(PayParams data);
}
