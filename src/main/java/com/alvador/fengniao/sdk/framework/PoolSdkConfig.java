/*
 * Loads key-value settings from a UTF-8 properties asset into one static table.
 * readPoolSdkConfigData must run before lookups, and a lookup of a missing key returns an empty
 * string.
 */
package com.alvador.fengniao.sdk.framework;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The pool SDK's settings, read from the asset poolsdk.properties.
 */
public class PoolSdkConfig {
    private static final String CONFIG_FILE = "poolsdk.properties";
    private static final Properties configs = new Properties();

    public static void readPoolSdkConfigData(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            // The table is cleared first, so a re-read replaces the old keys; a failed read can
            // leave it empty.
            configs.clear();
            configs.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            PoolSdkLog.logError("read " + CONFIG_FILE + " error:" + e);
        }
    }

    public static String getConfigByKey(String key) {
        return configs.getProperty(key, "");
    }
}
