/*
 * Fetches a URL's body with a blocking GET on the caller's thread and hands it to a one-method
 * callback as UTF-8 text. A non-200 status or any exception ends with a log line under the game's
 * tag, and the listener is then not called.
 */
package com.raldeto.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

	public interface HttpListener {
		void onListener(String json);
	}

	/**
	 * GETs the URL on the calling thread and hands the answer's body to the listener; a failed
	 * request is only logged.
	 */
	public static void reqHttp(String url, HttpListener listener) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(CommonUtil.GAME_TAG, "reqHttp " + url + ": HTTP " + conn.getResponseCode());
				return;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) {
				bytes.write(buf, 0, n);
			}
			in.close();
			// The listener runs inside the try, so an exception it throws is caught and logged the
			// same way as a failed request.
			listener.onListener(bytes.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(CommonUtil.GAME_TAG, "reqHttp " + url + ": " + e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
