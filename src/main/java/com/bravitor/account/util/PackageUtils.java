/*
 * Gathers app and device facts for requests: an MD5 of the signing certificate as hex, the package
 * name, the version name and code, a sorted key=value joiner, and buildExt, which packs these and
 * the DeviceUtils and SimInfoUtils values into one JSON string. Each package getter catches its
 * own exceptions and returns "", so a failed lookup becomes an empty field rather than an
 * exception.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.bravitor.account.activity.YdPay;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {

    public static String getSign(Context context) {
        String packNameString = null;
        String resstr = "";
        try {
            packNameString = context.getPackageName();
            // Only signatures[0] is hashed, so any further signers do not affect the result.
            PackageInfo packageInfoObject = context.getPackageManager().getPackageInfo(packNameString, PackageManager.GET_SIGNATURES);
            byte[] data = packageInfoObject.signatures[0].toByteArray();
            MessageDigest dist = MessageDigest.getInstance("MD5");
            dist.update(data);
            byte[] result = dist.digest();
            StringBuilder sb = new StringBuilder();
            String stmp = "";
            for (int n = 0; n < result.length; n++) {
                // The & 0xFF turns the signed byte into 0..255, e.g. -1 gives "ff" and 10 gives
                // "a", which is padded to "0a", so the 16-byte digest becomes 32 hex characters.
                stmp = Integer.toHexString(result[n] & 0XFF);
                if (stmp.length() == 1) {
                    sb.append("0" + stmp);
                } else {
                    sb.append(stmp);
                }
            }
            resstr = sb.toString().toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resstr;
    }

    public static String getPackageName(Context ctx) {
        String pkg = "";
        // A null context yields "" instead of throwing.
        if (null != ctx) pkg = ctx.getPackageName();
        return pkg;
    }

    /**
     * 获取应用的版本名称
     */
    public static String getVersionName(Context ctx) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用的版本代码
     */
    public static String getVersionCode(Context ctx) {
        String versionCode = "";
        try {
            // 获取版本号（内部识别号）
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            // The int code is turned into a string; on failure the result is "".
            versionCode = "" + pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }


    /**
     * 将HashMap中的数据转换成 key1=value1&key2=value2&...形式的字符串 排序不加密
     *
     * @param params
     * @return
     */
    public static String mapToString(HashMap params) {
        //排序
        List<Map.Entry<String, Object>> list = new ArrayList(params.entrySet());
        // Keys are ordered by String.compareTo, so uppercase sorts before lowercase: {b=2, a=1,
        // C=3} becomes "C=3&a=1&b=2". Values are appended unencoded, and params must hold at least
        // one entry, since with none substring(0, -1) throws.
        Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> o1, Map.Entry<String, Object> o2) {
                return o1.getKey().compareTo(o2.getKey());
            }
        });
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> mapping : list) {
            sb.append(mapping.getKey() + "=" + mapping.getValue());
            sb.append("&");
        }
        // 去除最后一个字符
        return sb.toString().substring(0, sb.length() - 1);
    }

    public static String buildExt(Context ctx) {
        JSONObject obj = new JSONObject();
        try {
            /**
             * 手机信息
             */
            obj.put("sdkVersion", "PAY100301");
            obj.put("osVersion", DeviceUtils.getOSVersion());
            obj.put("manufacturer", DeviceUtils.getManufacturer());
            obj.put("brand", DeviceUtils.getBrand() + "|" + DeviceUtils.getModel());
            obj.put("androidId", DeviceUtils.getAndroidId(ctx));
            obj.put("oaid", DeviceUtils.getIdfa());
            obj.put("ua", DeviceUtils.getUa(ctx));

            // Preset to "" so imei1 and imsi1 are present even when no SIM data is returned.
            obj.put("imei1", "");
            obj.put("imsi1", "");

            List<String> imeis = SimInfoUtils.getImeiList(ctx);
            if (imeis != null && !imeis.isEmpty()) {
                // Exactly two entries fill both slots, and any other non-empty size, including
                // three or more, keeps only the first.
                if (imeis.size() == 2) {
                    obj.put("imei1", imeis.get(0));
                    obj.put("imei2", imeis.get(1));
                } else {
                    obj.put("imei1", imeis.get(0));
                }
            }

            List<String> imsis = SimInfoUtils.getImsiList(ctx);
            if (imsis != null && !imsis.isEmpty()) {
                if (imsis.size() == 2) {
                    obj.put("imsi1", imsis.get(0));
                    obj.put("imsi2", imsis.get(1));
                } else {
                    obj.put("imsi1", imsis.get(0));
                }
            }

            obj.put("mac", DeviceUtils.getMacAddress(ctx));

            obj.put("platform", 2);
            obj.put("network", NetUtils.getReportNetworkValue(ctx));

            obj.put("apkSign", PackageUtils.getSign(ctx));
            obj.put("packageName", PackageUtils.getPackageName(ctx));
            // The channel comes from YdPay's static field as it stands at call time.
            obj.put("channelId", YdPay.sdkChannelId);
            obj.put("YDAccountUserId", "");
            obj.put("appVersion", PackageUtils.getVersionName(ctx));
            obj.put("appVersionCode", PackageUtils.getVersionCode(ctx));

        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("ext e:", "" + e.getStackTrace());
        }

        // After a JSONException, the partly filled object is still returned.
        return obj.toString();
    }

}
