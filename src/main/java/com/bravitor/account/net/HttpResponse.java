/*
 * sendHttpRequest posts CODE_START on the caller's thread, then starts a new thread per request.
 * That thread writes params as a UTF-8 form body and fills one Message whose Bundle carries the
 * outcome, and the handler receives it on its own looper.
 */
package com.bravitor.account.net;

import android.os.Bundle;
import android.os.Message;

import com.bravitor.account.activity.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Form POSTs for the pay side. Each runs off the main thread and tells its handler CODE_START,
 * then CODE_SUCCESS with the body under "response", or CODE_FAILURE with "errorCode" (the HTTP
 * status, or -1 when no answer came).
 */
public class HttpResponse {

    public static void sendHttpRequest(final String url, final String params, final HttpResponseHandler handler) {
        // Sent before the thread starts, so START is queued ahead of the result message.
        handler.sendEmptyMessage(HttpResponseHandler.CODE_START);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(AppConfig.url(url)).openConnection();
                    conn.setRequestMethod("POST");
                    // Waits up to 20 s to connect but only 8 s for each read.
                    conn.setConnectTimeout(20000);
                    conn.setReadTimeout(8000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(params.getBytes("UTF-8"));
                    out.close();
                    int status = conn.getResponseCode();
                    // Only 200 counts as success; for example, 204 or 500 is reported as
                    // CODE_FAILURE with that status as errorCode.
                    if (status == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        // The whole body is collected as bytes before decoding, so a multibyte
                        // character split across reads stays intact.
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            body.write(buf, 0, n);
                        }
                        in.close();
                        msg.what = HttpResponseHandler.CODE_SUCCESS;
                        bundle.putString("response", body.toString("UTF-8"));
                    } else {
                        msg.what = HttpResponseHandler.CODE_FAILURE;
                        bundle.putInt("errorCode", status);
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    msg.what = HttpResponseHandler.CODE_FAILURE;
                    // Any exception, such as a bad URL, a timeout or an I/O error, is reduced to
                    // -1 and its cause is not passed on.
                    bundle.putInt("errorCode", -1);
                }
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
