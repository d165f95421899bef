package com.bravitor.account.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device facts the requests' "ext" reports.
 */
public class DeviceUtils {

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The advertising id: none is read here. */
    public static String getIdfa() {
        return "";
    }

    public static String getUa(Context ctx) {
        return System.getProperty("http.agent", "");
    }

    /** Android hides the MAC address from apps; this is the value it reports. */
    public static String getMacAddress(Context ctx) {
        return "02:00:00:00:00:00";
    }
}
