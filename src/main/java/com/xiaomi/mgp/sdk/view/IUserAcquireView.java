/*
 * The acquire view: the presenter refreshes its rows and reports the outcome with a code, user and
 * reason.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.UserAcquireModel;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;

import java.util.List;

public interface IUserAcquireView extends IBaseView {

    void refresh(List<UserAcquireModel> models);

    void onAcquireUserResult(int code, MiGameUser user, String reason);
}
