package com.raldeto.sdk;

/**
 * The parameters U8SDK hands a channel plugin at init. The pool plugin reads none of them
 * (PoolSDK.parseSDKParams is empty), so it holds none.
 */
public class SDKParams {
}
