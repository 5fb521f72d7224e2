package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.view.ICenterView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user center's modules, from the plugin list's centerPlugins, and what each one opens.
 */
public class CenterPresenter extends BasePresenter<ICenterView> {

    private static final int MODULE_BIND = 7001;
    private static final int MODULE_MODIFY = 7002;
    private static final int MODULE_LINK_PHONE = 7004;
    private static final int BIND_REQUEST_CODE = 9003;

    public CenterPresenter(ICenterView view) {
        super(view);
    }

    public void loadModuleData() {
        List<CenterModel> models = new ArrayList<>();
        for (int module : MiGameSdk.getInstance().getPluginParams().getCenterPlugins()) {
            if (module == MODULE_LINK_PHONE) {
                String mobile = SharedPreferencesUtil.getInstance().getString("mobile");
                models.add(new CenterModel(!TextUtils.isEmpty(mobile), mobile));
            } else {
                models.add(new CenterModel(module));
            }
        }
        mView.refresh(models);
    }

    public void changeAccount(Activity activity) {
        UserProxy.getInstance().loginUser(MiGameSdk.getInstance().getContext());
    }

    public void openPluginsModule(Activity activity, CenterModel model) {
        int module = model.getCurrentModlId() == MODULE_LINK_PHONE ? MODULE_LINK_PHONE : model.getModelId();
        switch (module) {
            case MODULE_BIND:
                UserProxy.getInstance().linkUser(activity, BIND_REQUEST_CODE, new Bundle());
                break;
            case MODULE_MODIFY:
                PlatformProxy.getInstance().modify(activity);
                break;
            default:
                Log.w("MiGameSDK", "user center module not joined yet: " + module);
                break;
        }
    }
}
