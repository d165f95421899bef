/*
 * Turns resource names into integer ids through the Resources identifier lookup, in a package
 * recorded by setPkgName. The name-only getters for layouts, ids, strings and drawables read that
 * stored context and package, so setPkgName must run before them; MResource calls the
 * package-level overload with its own context and package.
 */
package com.bravitor.account.util;

import android.content.Context;

/**
 * Finds the SDK's resources by name in the package set here (the app's own).
 */
public class ResUtils {
    private static Context sContext;
    private static String sPkgName;

    public static void setPkgName(Context context, String pkgName) {
        // Only the application context is kept in the static field, not the caller's own context.
        sContext = context.getApplicationContext();
        sPkgName = pkgName;
    }

    public static int getLayout(String name) {
        return getIdentifier("layout", name);
    }

    public static int getId(String name) {
        return getIdentifier("id", name);
    }

    public static int getString(String name) {
        return getIdentifier("string", name);
    }

    public static int getDrawable(String name) {
        return getIdentifier("drawable", name);
    }

    static int getIdentifier(Context context, String pkgName, String type, String name) {
        // Returns 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, pkgName);
    }

    private static int getIdentifier(String type, String name) {
        return getIdentifier(sContext, sPkgName, type, name);
    }
}
