package com.bravitor.account.util;

import java.util.regex.Pattern;

public class RegularUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobile(String tel) {
        return tel != null && MOBILE.matcher(tel).matches();
    }
}
