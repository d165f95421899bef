/*
 * A lazily built singleton that sends JSON bodies by POST through one shared OkHttpClient, whose
 * enqueue runs each call on OkHttp's own threads. Both outcomes are posted through a main-looper
 * Handler, so ResultCallback methods run on the UI thread. A non-2xx status is turned into the
 * error path.
 */
package com.alvador.fengniao.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

/**
 * Posts requests off the calling thread and hands the answer or the error to the callback on the
 * main thread.
 */
public class OkHttpClientManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClientManager mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * It is bound to the main looper when built, so the manager can be created from any thread.
     */
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpClientManager() {
    }

    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public void post(String url, String body, final ResultCallback<String> callback) throws IOException {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body)).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // A non-2xx answer is closed unread and sent to onFailure with an IOException
                // naming the status and URL, e.g. "HTTP 404 " followed by the URL.
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(response.request(), new IOException("HTTP " + response.code() + " " + response.request().urlString()));
                    return;
                }
                // The body is read here, on the OkHttp thread and before posting, because string()
                // does blocking I/O and consumes the body, which can be read only once.
                final String body = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(body);
                    }
                });
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
