package com.bravitor.account.util.security;

import com.bravitor.account.net.SignUtils;

/**
 * Signs the account requests as the pay requests are signed.
 */
public class GlobalSecurityUtils {

    public static String getSign(String source, String openKey) {
        return SignUtils.getSign(source, openKey);
    }
}
