/*
 * Wraps the two server calls of registration, a name-availability check and the register request
 * itself, each reporting back to the IRegisterView. The view is expected to call checkUserAccount
 * first and call submitRegisterData only after a positive answer, as PFRegisterActivity does.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<IRegisterView> {

    public RegisterPresenter(Activity activity, IRegisterView iRegisterView) {
        super(activity, iRegisterView);
    }


    /**
     * Any success reply means the name can be used and its body is ignored; a failure passes its
     * message through as the reason.
     */
    public void checkUserAccount(final JSONObject object) {
        PFHttpHelper.synPost("/misdk/v2/verifyusername", object, new PFHttpHelper.IHttpListener() {
            @Override
            public void onFailed(int code, String msg) {
                mView.onCheckUserAccountCompleted(false, msg);
            }

            @Override
            public void onSuccess(int code, JSONObject msg) {
                mView.onCheckUserAccountCompleted(true, "can be registerred");
            }
        });
    }

    public void submitRegisterData(final JSONObject object, final String password) {
        PFHttpHelper.synPost("/misdk/v2/registerbynp", object, new PFHttpHelper.IHttpListener() {
            @Override
            public void onFailed(int code, String msg) {
                mView.onRegisterFailed(msg);
            }

            @Override
            public void onSuccess(int code, JSONObject msg) {
                Log.d("PlatformSDK", "register result-->" + msg);
                String account = object.optString("name");
                String uid = msg == null ? "" : msg.optString("uid");
                mView.onRegisterSuccess(account, password, uid);
            }
        });
    }
}
