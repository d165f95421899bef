package com.bravitor.account.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's saved state (accounts, login status, pending orders) in one preferences file. Some
 * keys hold a JSON object of entries.
 */
public class PreferenceUtils {
    private static final String FILE = "yd_account";
    private static SharedPreferences sPrefs;

    public static void initPreferenceUtils(Context context) {
        sPrefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean getPrefBoolean(String key, boolean defValue) {
        return sPrefs.getBoolean(key, defValue);
    }

    public static void setPrefBoolean(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static String getPrefString(String key, String defValue) {
        return sPrefs.getString(key, defValue);
    }

    public static void setPrefString(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    /** Replaces key's JSON object with one holding just subKey = value. */
    public static void setPrefJson(String key, String subKey, Object value) {
        try {
            setPrefString(key, new JSONObject().put(subKey, value).toString());
        } catch (JSONException e) {
            YDLogger.self("setPrefJson " + key + ": " + e.getMessage());
        }
    }

    /** Puts subKey = value into key's JSON object, keeping its other entries. */
    public static void setPrefJsonNoWriteOver(String key, String subKey, Object value) {
        try {
            setPrefString(key, json(key).put(subKey, value).toString());
        } catch (JSONException e) {
            YDLogger.self("setPrefJsonNoWriteOver " + key + ": " + e.getMessage());
        }
    }

    public static void removeJsonKey(String key, String subKey) {
        JSONObject obj = json(key);
        obj.remove(subKey);
        setPrefString(key, obj.toString());
    }

    private static JSONObject json(String key) {
        try {
            return new JSONObject(getPrefString(key, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
