/*
 * Wraps runtime permission handling: it checks single permissions, requests both storage
 * permissions with code 1, reports whether a rationale is due, and opens this app's system
 * settings page with code 2. Callers must match these codes in their permission-result and
 * activity-result handlers.
 */
package com.bravitor.account.util;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {

    // Storage Permissions
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Returned through onActivityResult after openPermissionSettings.
     */
    public static final int REQUEST_PERMISSION_SETTING = 2;

    /**
     * Order matters: index 0 is read and index 1 is write, as the rationale check reads them by
     * position.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Only the write permission is checked, though the request asks for both.
     */
    public static boolean hasStoragePermissions(Activity activity) {
        // Check if we have write permission
        int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasReadPhonePermissions(Activity activity) {
        // Check if we have read phone state permission
        int readPhonePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        return readPhonePermission == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWifiPermissions(Activity activity) {
        // Check if we have wifi state permission
        int wifiPermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE);
        return wifiPermission == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
    }

    /**
     * 判断【权限弹框】的 shouldShowRequestPermissionRationale()方法的状态
     *
     * @param activity
     * @return
     */
    public static boolean shouldShowRequestStoragePermissionRationale(Activity activity) {

        // True only when the system would show a rationale for both; it is false if either is
        // false, as before the first request or after a "don't ask again" denial.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS_STORAGE[0]) &&
                ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSIONS_STORAGE[1])) {
            return true;
        }
        return false;
    }

    /**
     * 启动应用的设置
     */
    public static void openPermissionSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's name directs the settings screen to this app's details
        // page.
        Uri uri = Uri.fromParts("package", PackageUtils.getPackageName(activity.getApplicationContext()), null);
        intent.setData(uri);
        activity.startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
    }
}
