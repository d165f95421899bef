/*
 * Pays by passing each request, with the activity given at construction, to the shared SDK
 * instance, and reports every method name as supported.
 */
package com.raldeto.sdk;

import android.support.v4.app.FragmentActivity;

public class PoolPay implements IPay {
    private FragmentActivity context;
    public PoolPay(FragmentActivity context){
        this.context = context;
    }
	@Override
	public void pay(PayParams params) {
        PoolSDK.getInstance().pay(context,params);
	}

	@Override
	public boolean isSupportMethod(String name) {
		return true;
	}

}
