/*
 * Callbacks the login presenter uses to show login options and to report verify-code and
 * mobile-auth success.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.UserLoginModel;

import java.util.List;

public interface IUserLoginView extends IBaseView {
    void refresh(List<UserLoginModel> models);

    void getVerifyCodeSuccess();

    void authMobileSuccess();
}
