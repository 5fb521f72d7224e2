/*
 * Runs the Xiaomi account OAuth login behind the IUser interface. init stores the activity and
 * configuration. login clears earlier state and starts an authorization-code request with
 * mipassport_appId and mipassport_redirectUrl from that configuration, so init must come first.
 * waitAndCallbackResult blocks on the returned future inside an AsyncTask on a cached thread pool
 * and keeps the result or exception in fields. showResult then reports success, cancel or failure
 * on the UI thread, always as channel 10. onDestroy cancels a pending wait so no callback follows.
 */
package com.xiaomi.mgp.sdk.plugins.login;

import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.plugins.helper.CnUserRouter;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class MiPassportLogin implements IUser {

    private Activity context;
    private SDKConfigurations sdkConfigurations;
    private OnLoginUserCallback onLoginUserCallback;
    private XiaomiOAuthResults results;
    private Executor mExecutor = Executors.newCachedThreadPool();
    private AsyncTask waitResultTask;
    /**
     * Exception from the latest getResult. It is written on the worker thread and later read to
     * choose between the cancel and failure callbacks.
     */
    Exception e;

    private int[] getScope() {
        // Holds a single scope value; a fresh copy is returned on every call.
        int[] scope = new int[]{1};
        return Arrays.copyOf(scope, scope.length);
    }

    private void showResult(final boolean successful, final String text) {
        Log.d("MiGameSDK", "mipassport showResult：" + text);
        context.runOnUiThread(new Runnable() {
            public void run() {

                // results is set only when the future produced an XiaomiOAuthResults. Any other
                // result type lands in the else branch with e null and is reported as failure.
                if (successful && results != null) {
                    Log.d("MiGameSDK", "mipassport results.getCode()：" + results.getCode());
                    Log.d("MiGameSDK", "mipassport results.getState()：" + results.getState());
                    Log.d("MiGameSDK", "mipassport results.getAccessToken()：" + results.getAccessToken());

                    JSONObject jsonObject = new JSONObject();
                    try {
                        // uid and session are always empty strings; only code carries data from
                        // the authorization.
                        jsonObject.put("uid", "");
                        jsonObject.put("session", "");
                        // An empty authorization code counts as failure even though a result
                        // object arrived.
                        if (!TextUtils.isEmpty(results.getCode())) {
                            jsonObject.put("code", results.getCode());
                            if (onLoginUserCallback != null)
                                onLoginUserCallback.onLoginUserSuccess(10, 510011, jsonObject);
                        } else {
                            if (onLoginUserCallback != null)
                                onLoginUserCallback.onLoginUserFailed(10, 510012);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (onLoginUserCallback != null)
                            onLoginUserCallback.onLoginUserFailed(10, 510012);
                    }
                } else {
                    // Only OperationCanceledException leads to onLoginUserCancel with 510013.
                    // IOException, XMAuthericationException or no exception at all lead to
                    // onLoginUserFailed with 510012.
                    if (e != null && e instanceof OperationCanceledException) {
                        if (onLoginUserCallback != null)
                            onLoginUserCallback.onLoginUserCancel(10, 510013);
                    } else {
                        if (onLoginUserCallback != null)
                            onLoginUserCallback.onLoginUserFailed(10, 510012);
                    }
                }
            }
        });
    }


    private <V> void waitAndCallbackResult(final XiaomiOAuthFuture<V> future) {
        waitResultTask = new AsyncTask<Void, Void, V>() {
            @Override
            protected void onPreExecute() {
                Log.d("MiGameSDK", "waiting for Future result");
            }

            @Override
            protected V doInBackground(Void... params) {
                Log.d("MiGameSDK", "waiting for Future result getting...");
                try {
                    // Blocks this worker thread until the authorization future produces its result
                    // or throws.
                    return future.getResult();
                } catch (OperationCanceledException e) {
                    MiPassportLogin.this.e = e;
                } catch (IOException e) {
                    MiPassportLogin.this.e = e;
                } catch (XMAuthericationException e) {
                    MiPassportLogin.this.e = e;
                }
                // A null return tells onPostExecute to look at the stored exception instead.
                return null;
            }

            @Override
            protected void onPostExecute(V result) {
                if (result != null) {
                    if (result instanceof XiaomiOAuthResults)
                        results = (XiaomiOAuthResults) result;
                    showResult(true, result.toString());
                } else if (e != null) {
                    showResult(false, e.toString());
                } else {
                    // With neither a result nor an exception, no callback fires and the caller
                    // gets no answer.
                    Log.d("MiGameSDK", "done and ... get no result");
                }
            }
        }.executeOnExecutor(mExecutor, new Void[0]);
    }

    @Override
    public void init(Activity self, SDKConfigurations configurations) {
        Log.d("MiGameSDK", "MiPassportLogin call init success");
        context = self;
        sdkConfigurations = configurations;
        // Registers channel 10 with CnUserRouter, the same channel id that every callback in this
        // class reports.
        CnUserRouter.getInstance().setupRouter(10);
    }

    @Override
    public void login(Activity context, OnLoginUserCallback loginUserCallback) {
        Log.d("MiGameSDK", "MiPassportLogin call login success");
        this.context = context;
        this.onLoginUserCallback = loginUserCallback;
        // Clears the previous results and exception so an earlier login cannot be reported again.
        results = null;
        e = null;
        waitAndCallbackResult(new XiaomiOAuthorize().setAppId(sdkConfigurations.getLong("mipassport_appId")).setRedirectUrl(sdkConfigurations.getString("mipassport_redirectUrl"))
                .setScope(getScope()).setKeepCookies(false).setSkipConfirm(false).startGetOAuthCode(this.context));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("MiGameSDK", "MiPassportLogin call onActivityResult success");
    }

    @Override
    public void onDestroy() {
        Log.d("MiGameSDK", "MiPassportLogin call onDestroy success");
        if (waitResultTask != null && !waitResultTask.isCancelled()) {
            // cancel(false) does not interrupt the blocked getResult. Because AsyncTask skips
            // onPostExecute for a cancelled task, the login callback is never called.
            waitResultTask.cancel(false);
        }
    }
}
