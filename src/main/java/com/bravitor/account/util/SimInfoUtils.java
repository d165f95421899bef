/*
 * Collects the device IMEI and the subscriber IMSI from the telephony service, each in a list that
 * holds zero or one entry. A shared helper gives no telephony manager unless READ_PHONE_STATE is
 * granted, so without that permission both lists come back empty. An exception from either read is
 * logged and also leaves the list empty.
 */
package com.bravitor.account.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The SIM's IMEI and IMSI, when the app may read them (Android hides them from apps since 10).
 */
public class SimInfoUtils {

    public static List<String> getImeiList(Context ctx) {
        List<String> list = new ArrayList<String>();
        TelephonyManager tm = telephony(ctx);
        if (tm != null) {
            try {
                // A null or empty value is dropped by add, so an unreadable id leaves the list
                // empty rather than holding a blank entry.
                add(list, tm.getImei());
            } catch (Exception e) {
                YDLogger.self("imei unavailable");
            }
        }
        return list;
    }

    public static List<String> getImsiList(Context ctx) {
        List<String> list = new ArrayList<String>();
        TelephonyManager tm = telephony(ctx);
        if (tm != null) {
            try {
                add(list, tm.getSubscriberId());
            } catch (Exception e) {
                YDLogger.self("imsi unavailable");
            }
        }
        return list;
    }

    private static TelephonyManager telephony(Context ctx) {
        // The permission is checked before the service is fetched, so callers get null and an
        // empty list instead of an attempted read.
        if (ctx.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static void add(List<String> list, String value) {
        // Both null and the empty string count as no value.
        if (value != null && value.length() > 0) {
            list.add(value);
        }
    }
}
