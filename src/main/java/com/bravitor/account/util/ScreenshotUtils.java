/*
 * Draws a View into a bitmap, writes it as a PNG to a fixed file on external storage, then inserts
 * it into the media store and broadcasts a scan request. Each stage runs even if an earlier one
 * failed: a write failure is only logged, and a missing file at insertion is caught.
 */
package com.bravitor.account.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 截屏工具类
 */
public class ScreenshotUtils {

    /**
     * 截屏
     */
    public static void getScreenshot(Context ctx, View view) {
        // The same path is used on every call, so the previous screenshot is deleted and replaced.
        String fileName = getDefaultPath();
        YDLogger.user("imagePath : " + fileName);
        File file = new File(fileName);

        try {
            if (file.exists()) {
                file.delete();
            }
            // The view must be laid out; a zero width or height makes createBitmap throw, which is
            // caught below, and the later steps still run.
            Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cs = new Canvas();
            cs.setBitmap(bmp);
            view.draw(cs);
            // Try-with-resources closes the stream, and the finally block frees the bitmap even
            // when compressing fails; quality 100 is ignored for lossless PNG.
            try (FileOutputStream fos = new FileOutputStream(fileName)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } finally {
                bmp.recycle();
            }
        } catch (Exception e) {
            YDLogger.user("ScreenshotUtils write png failure!");
            e.printStackTrace();
        }

        // 使其在相册可见，即，插入到媒体库，方便用户在相册中查看！
        try {
            MediaStore.Images.Media.insertImage(ctx.getContentResolver(), file.getAbsolutePath(), file.getName(),
                    null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    public static String getDefaultPath() {
        String defName = "YdPayCode.png";
        // The file sits at the root of primary external storage.
        String sdcardPath = Environment.getExternalStorageDirectory().getPath();
        return sdcardPath + File.separator + defName;
    }
}
