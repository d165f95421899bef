package com.bravitor.account.activity;

/**
 * Debug host: when set, every request and page the SDK names goes to DEBUG_MODE_HOST (ending in
 * "/") in place of the scheme and host the code names. Runs set it with -Dyd.debug.host=URL/.
 */
public class AppConfig {
    public static String DEBUG_MODE_HOST = System.getProperty("yd.debug.host", "");
    public static boolean mIsDebug = DEBUG_MODE_HOST.length() > 0;

    /** The url itself, or in debug mode its path on the debug host. */
    public static String url(String url) {
        if (!mIsDebug || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !url.startsWith("http")) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return DEBUG_MODE_HOST + (path < 0 ? "" : url.substring(path + 1));
    }
}
