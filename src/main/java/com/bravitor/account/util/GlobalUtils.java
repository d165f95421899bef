package com.bravitor.account.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.regex.Pattern;

/**
 * Input rules of the login screens, and the screen's size and orientation.
 */
public class GlobalUtils {
    /** Shown in the password field for a remembered user; never a valid password itself. */
    private static final String SE_PASSWORD = "        ";
    private static final Pattern LOGIN_NAME = Pattern.compile("^[A-Za-z0-9_]{4,20}$");
    private static final Pattern REGISTER_NAME = Pattern.compile("^[A-Za-z][A-Za-z0-9_]{5,15}$");
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]{6,20}$");

    /** A name that can sign in: 4-20 letters, digits or _, which covers phone numbers. */
    public static boolean checkLoginUserName(String name) {
        return name != null && LOGIN_NAME.matcher(name).matches();
    }

    /** A new account's name: 6-16 letters, digits or _, starting with a letter. */
    public static boolean checkRegisterUserName(String name) {
        return name != null && REGISTER_NAME.matcher(name).matches();
    }

    /** 6-20 visible ASCII characters, no spaces. */
    public static boolean checkPasswd(String passwd) {
        return passwd != null && PASSWORD.matcher(passwd).matches();
    }

    public static String genSePassword() {
        return SE_PASSWORD;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHight(Context context) {
        return metrics(context).heightPixels;
    }

    private static DisplayMetrics metrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /** 0 landscape, 1 portrait. */
    public static void setScreenOrientation(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation == 0 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** Sizes the activity's window to the given shares of the screen's width and height. */
    public static void setDisplayPartams(Activity activity, double widthScale, double heightScale) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = (int) (getScreenWidth(activity) * widthScale);
        lp.height = (int) (getScreenHight(activity) * heightScale);
        activity.getWindow().setAttributes(lp);
    }

    public static void setDisplayPartams(Activity activity, double widthScale) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.width = (int) (getScreenWidth(activity) * widthScale);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        activity.getWindow().setAttributes(lp);
    }

    public static void setDisplayPartams(Activity activity) {
        setDisplayPartams(activity, 1.0, 1.0);
    }
}
