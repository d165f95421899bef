/*
 * Reads the active network from the connectivity service and answers either whether it is
 * connected or which kind it is, as text for request reports. Both public methods share one
 * private lookup, which gives null when the service or the active network is absent.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** The network the requests report: "wifi", "mobile", "none" or the type's own name. */
    public static String getReportNetworkValue(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            // No active network and a disconnected one both report none, so the type checks below
            // only see connected networks.
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Any other type reports the platform's type name in lower case; a name of ETHERNET is
        // reported as ethernet.
        return info.getTypeName().toLowerCase();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
