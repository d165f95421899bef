/*
 * Gives one id per installation: the first call writes a random UUID into a file under the app's
 * files directory, later calls read that file's text back, and the result is cached in a static
 * field behind a synchronized method.
 */
package com.alvador.fengniao.sdk.framework;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * An id for this installation, made once and kept in the app's files.
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String reportDeviceId(Context context) {
        if (sID == null) {
            File file = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!file.exists()) {
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(UUID.randomUUID().toString().getBytes());
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(file, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked exception; sID stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
