/*
 * Retries a request that throws IOException and returns the first response that comes back.
 */
package com.xiaomi.mgp.sdk.utils.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Tries a request again, up to twice more, when it fails to connect.
 */
class RetryInterceptor implements Interceptor {

    private static final int MAX_RETRY = 2;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        IOException failure = null;
        // Runs at most three tries in all. Any response, error statuses included, returns at once;
        // only IOException retries.
        for (int i = 0; i <= MAX_RETRY; i++) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                failure = e;
            }
        }
        // After three failures the last IOException reaches the caller.
        throw failure;
    }
}
