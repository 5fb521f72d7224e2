/*
 * Posts a password-change request and reports the outcome to the view. Any success reply counts as
 * success: its body is only logged, and the view gets a fixed message together with the new
 * password and uid the caller passed in.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.view.IModifyView;

import org.json.JSONObject;

public class ModifyPresenter extends BasePresenter<IModifyView> {

    public ModifyPresenter(Activity activity, IModifyView iModifyView) {
        super(activity, iModifyView);
    }

    /**
     * The request body is jsonObject alone; newPassword and uid are only kept so they can be
     * handed back unchanged on success.
     */
    public void submitModifyData(final JSONObject jsonObject, final String newPassword, final String uid) {
        PFHttpHelper.synPost("/misdk/v2/updatepwd", jsonObject, new PFHttpHelper.IHttpListener() {
            @Override
            public void onFailed(int code, String msg) {
                mView.onModifyFailed(msg);
            }

            @Override
            public void onSuccess(int code, JSONObject msg) {
                Log.d("PlatformSDK", "modify data-->" + jsonObject.optString("uid"));
                Log.d("PlatformSDK", "modify result-->" + msg);
                mView.onModifySuccess("modify password success", newPassword,uid);
            }
        });
    }

}
