/*
 * Starts an AsyncTask on its shared THREAD_POOL_EXECUTOR, passing the parameters through.
 */
package com.xiaomi.mgp.sdk.utils;

import android.os.AsyncTask;

/**
 * Runs the SDK's background tasks side by side rather than one after another.
 */
public class AsyncTaskUtils {

    @SafeVarargs
    public static <P> void exeNetWorkTask(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
