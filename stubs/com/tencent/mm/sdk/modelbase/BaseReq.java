/* Stand-in for the WeChat open SDK (not served): a request the app hands WeChat, written as Intent extras. */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
    }
}
