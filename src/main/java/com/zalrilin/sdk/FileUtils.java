/*
 * Reads, writes, deletes and unzips files under the app's private files folder, hashes files with
 * MD5, and fetches text or files over HTTP. Most methods join their names straight onto SDPATH,
 * which ends in a slash, so callers pass relative names with no leading slash; UnZipFolder and
 * fileMd5Value take full paths instead. Every byte move goes through the private write, read and
 * copy helpers, and write creates missing parent folders before it opens the file.
 */
package com.zalrilin.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Files of the SDK in the app's own files folder (paths relative to getSDPATH()), its zip, md5 and URL fetches. */
public class FileUtils {
    /**
     * Absolute path of the files folder with a trailing '/', fixed at construction; relative names
     * are simply appended to it.
     */
    private final String SDPATH;

    public FileUtils(Context context) {
        SDPATH = context.getFilesDir() + "/";
    }

    public String getSDPATH() {
        return SDPATH;
    }

    /** The folder the pages' zip is unpacked in: {files}/{sdkType}/sdk/. */
    public String getSdkDirPath(Context context) {
        // Depends on the static ZalrilinSDK.sdkType at the moment of the call; the context
        // argument is not used.
        return SDPATH + ZalrilinSDK.sdkType + "/sdk/";
    }

    /**
     * Depth first: children go before their folder because File.delete fails on a non-empty
     * directory. listFiles gives null for a plain file or a missing path, which ends the
     * recursion. Failed deletes are ignored.
     */
    public void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public void removeSDFile(String fileName) {
        delete(new File(SDPATH + fileName));
    }

    public String readSDFile(String fileName) {
        // Returns null instead of throwing when the file is missing or unreadable, so callers must
        // check for null.
        try (InputStream in = new FileInputStream(SDPATH + fileName)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void write2SDFromString(String fileName, String text) {
        try {
            write(new File(SDPATH + fileName), new ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (IOException e) {
            Log.e("FileUtils", "write " + fileName, e);
        }
    }

    /**
     * path is concatenated directly with fileName, so it needs its own trailing '/' (or must be
     * empty). The caller keeps ownership of input; it is not closed here.
     */
    public boolean write2SDFromAssest(String path, String fileName, InputStream input) {
        try {
            write(new File(SDPATH + path + fileName), input);
            return true;
        } catch (IOException e) {
            Log.e("FileUtils", "write " + path + fileName, e);
            return false;
        }
    }

    public void UnZipFolder(String zipFileString, String outPathString) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFileString))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Each entry is written under outPathString by its stored name; write makes parent
                // folders, so a file still lands when its folder entry comes later or is absent.
                File out = new File(outPathString, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // The zip stream itself is passed to write. copy reads until the current entry
                    // ends, and the stream stays open for the next getNextEntry.
                    write(out, zip);
                }
            }
        } catch (IOException e) {
            // An I/O error stops unpacking part way; files already written are left in place.
            Log.e("FileUtils", "unzip " + zipFileString, e);
        }
    }

    /** Lower-case hex md5 of the file, or null if it can't be read. */
    public String fileMd5Value(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x keeps leading zeros, so the 16-byte digest always gives 32 characters; for
                // example, byte 0x0a gives "0a", not "a".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws on connection failure and on an HTTP error status, since
     * HttpURLConnection.getInputStream throws for error codes.
     */
    public String getStringFromUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return read(in);
        } finally {
            conn.disconnect();
        }
    }

    /** POSTs data (a form) to url and hands back the answer's stream. */
    public InputStream getInputStreamFromUrl(String url, String data) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(data.getBytes("UTF-8"));
        }
        // The connection stays open; the caller must read and close the returned stream.
        return conn.getInputStream();
    }

    /** Saves url to {files}/path/fileName: 0 done, -1 failed. */
    public int downFile(String url, String path, String fileName) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream()) {
                write(new File(SDPATH + path + fileName), in);
            } finally {
                conn.disconnect();
            }
            // 0 is returned only after the whole body is written. If a download fails part way,
            // the partial file is left on disk.
            return 0;
        } catch (IOException e) {
            Log.e("FileUtils", "download " + url, e);
            return -1;
        }
    }

    private static void write(File file, InputStream in) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops when read returns -1 at end of stream; a blocking stream does not return 0 for a
        // non-empty buffer.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
