/*
 * Stand-in for the WeChat open SDK (not served): sendReq hands the request to the WeChat app
 * (package com.tencent.mm) as an activity intent, and answers false when WeChat isn't installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        final Context app = context.getApplicationContext();
        final String[] registered = {appId};
        return new IWXAPI() {
            public boolean registerApp(String id) {
                registered[0] = id;
                return id != null;
            }

            // The WeChat SDK answers false when the request's own argument check fails; this stub
            // skips any such check and sends whenever the WeChat app is installed.
            public boolean sendReq(BaseReq req) {
                try {
                    app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                extras.putString("_mmessage_appPackage", app.getPackageName());
                extras.putString("_wxapi_appid", registered[0]);
                Intent intent = new Intent().setPackage(WECHAT_PACKAGE).putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                app.startActivity(intent);
                return true;
            }
        };
    }
}
