package com.alvador.fengniao.sdk.framework;

import android.os.Handler;
import android.os.Looper;

import com.poolsdk.okhttpp.Request;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts requests off the calling thread and hands the answer or the error to the callback on the
 * main thread.
 */
public class OkHttpClientManager {
    private static OkHttpClientManager mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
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
        final Request request = new Request(url, body);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String response = request.execute();
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(request, e);
                        }
                    });
                }
            }
        });
    }

    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
