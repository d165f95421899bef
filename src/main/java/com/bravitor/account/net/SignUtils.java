package com.bravitor.account.net;

import com.bravitor.account.util.security.MD5Utils;

/**
 * Request signatures: the MD5 of the signed text joined to the app's open key.
 */
public class SignUtils {

    /** Signs appID, json and ext joined by "&amp;" in that order. */
    public static String getSign(String appId, String json, String ext, String openKey) {
        return getSign(appId + "&" + json + "&" + ext, openKey);
    }

    public static String getSign(String source, String openKey) {
        return MD5Utils.md5(source + "&" + openKey);
    }

    /** The 16-character form: the middle of the full signature. */
    public static String getSign16(String source, String openKey) {
        return getSign(source, openKey).substring(8, 24);
    }
}
