/*
 * Handles the name-and-password login request and the login details kept in preferences.
 * submitLoginData posts the given JSON; on a complete reply it stores the uid and both tokens,
 * then calls onLoginSuccess, and every failure path ends in onLoginFailed. clearAccountCache and
 * saveAccount write the stored password hash and the auto-login flag that sit beside those values.
 */
package com.xiaomi.mgp.sdk.platformsdk.presenter;

import android.app.Activity;

import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.utils.PFHttpHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenter<ILoginView> {
    public LoginPresenter(Activity activity, ILoginView iLoginView) {
        super(activity, iLoginView);
    }

    /**
     * Blanks the stored password hash and turns auto-login off; the uid and tokens stored by an
     * earlier login stay in place.
     */
    public void clearAccountCache(){
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(),"pf_login_pw","");
        PreferencesUtils.putBoolean(PlatformSdk.getInstance().getContext(),"pf_login_auto",false);
    }

    /**
     * Stores the MD5 of pwd, never pwd itself, together with the auto-login choice.
     */
    public void saveAccount(String pwd, boolean isAuto) {
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(),"pf_login_pw",SignUtils.md5(pwd));
        PreferencesUtils.putBoolean(PlatformSdk.getInstance().getContext(),"pf_login_auto",isAuto);
    }

    public void submitLoginData(final JSONObject object) {
        PFHttpHelper.synPost("/misdk/v2/loginbynp", object, new PFHttpHelper.IHttpListener() {
            @Override
            public void onFailed(int code, String msg) {
                mView.onLoginFailed(msg);
            }

            @Override
            public void onSuccess(int code, JSONObject msg) {
                // No data object reads as one with no fields, so it fails below like a missing field.
                if (msg == null) msg = new JSONObject();
                // getString throws when a key is absent, so a reply missing any of the four fields
                // stores nothing and reports the network-error text rather than a partial login.
                try {
                    String uid = msg.getString("uid");
                    String pToken = msg.getString("passToken");
                    String sToken = msg.getString("serviceToken");
                    String accountName = msg.getString("name");
                    // Tokens are saved before the view is told, so code run from onLoginSuccess
                    // can already read them from preferences.
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(),"pf_login_uid",uid);
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(),"pf_login_p_token",pToken);
                    PreferencesUtils.putString(PlatformSdk.getInstance().getContext(),"pf_login_s_token",sToken);
                    mView.onLoginSuccess(sToken,pToken, uid,accountName);

                } catch (JSONException e) {
                    e.printStackTrace();
                    mView.onLoginFailed(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_network_error"));
                }
            }
        });
    }
}
