package com.zalrilin.sdk;

import android.content.Context;

/** The SDK's type (its folder's name) and its servers' addresses. */
public class Constant {
    public static final String SDK_TYPE = "9133";
    public static final String SERVER_URL = "http://sdk.zalrilin.example";
    public static final String CDN_SERVER_URL = "http://cdn.zalrilin.example";

    public static String getSDKType(Context context) {
        return SDK_TYPE;
    }

    /** The server_url the page's sdk://changeServer stored, else the SDK's own server. */
    public static String getServerUrl(Context context) {
        return context.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).getString("server_url", SERVER_URL);
    }

    /** Where the pages' v.txt and zips are published: the stored cdn_url, else the SDK's CDN. */
    public static String getCdnServerUrl(Context context) {
        return context.getSharedPreferences("zalrilin_sdk", Context.MODE_PRIVATE).getString("cdn_url", CDN_SERVER_URL);
    }
}
