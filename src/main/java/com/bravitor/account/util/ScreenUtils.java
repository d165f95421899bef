package com.bravitor.account.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen's size, read once the login screen is opened.
 */
public class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;

    public static void initScreenUtils(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
