/*
 * Finds a channel ID in one of two ways: by reflectively reading the static CHANNEL field of
 * com.u8.sdk.SdkConfig, or by scanning the installed APK's zip entries for a name starting with
 * "META-INF/YDChannel_". Both return "" when nothing is found, and the APK scan returns "error"
 * when opening or reading the archive throws IOException.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutilChannelPackageUtils {

    
    /**
     * 获取编译时的渠道号，获取失败则返回空字符串
     *
     * @return
     */
    public static String getChannelFromMeta() {
        String channelId = "";

        try {
            Class<?> sdkConfig = Class.forName("com.u8.sdk.SdkConfig");
            Field channelField = sdkConfig.getField("CHANNEL");

            // CHANNEL is read as a static field, so the object argument to get is not used for the
            // lookup.
            channelId = channelField.get(sdkConfig).toString();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return channelId;
    }



    /**
     * <p>
     * 用于适配多渠道
     */
    public static String getChannelFromMeta(Context context) {
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String channelEntry = "";
        String channelId = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first matching entry wins and the scan stops there.
                if (entryName.startsWith("META-INF/YDChannel_")) {
                    channelEntry = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            channelId = "error";
            e.printStackTrace();
        } finally{
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Everything after the first underscore is kept: "META-INF/YDChannel_abc_1" splits into
        // three parts, and the substring after "META-INF/YDChannel" plus one gives "abc_1". With
        // no match, "" splits into one part, so channelId keeps "" or "error".
        String[] split = channelEntry.split("_");
        if (split != null && split.length >= 2) {
            channelId = channelEntry.substring(split[0].length() + 1);
        }

        return channelId;
    }

}
