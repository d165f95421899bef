package com.zalrilin.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class ZalrilinSdkUtil {
    /** Whether an app with this package name is installed (e.g. com.tencent.mm before opening weixin: links). */
    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
