/*
 * Turns the configured centre plugin ids into CenterModel rows for the view. It routes a chosen
 * row to binding, modification, real-name management or phone linking. Phone linking chains two
 * WrapperDialogs: the number, then the SMS code, and a successful bind refreshes the rows. The
 * saved "mobile" preference ties the flow together, because the bind writes it and loadModuleData
 * reads it to mark the phone row as linked.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.listener.BindDataListener;
import com.xiaomi.mgp.sdk.manager.UserDataManager;
import com.xiaomi.mgp.sdk.model.CenterModel;
import com.xiaomi.mgp.sdk.platformsdk.PlatformProxy;
import com.xiaomi.mgp.sdk.plugins.dialog.WrapperDialog;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.mobile.MobileManager;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputPhoneNumberListener;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.views.PhoneNumberDialogView;
import com.xiaomi.mgp.sdk.plugins.mobile.views.VerifyCodeDialogView;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameManager;
import com.xiaomi.mgp.sdk.plugins.view.BaseDialogView;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.xiaomi.mgp.sdk.view.ICenterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user center's modules, from the plugin list's centerPlugins, and what each one opens.
 */
public class CenterPresenter extends BasePresenter<ICenterView> {

    /**
     * These ids are matched against the entries of getCenterPlugins and against each model's ids
     * in openPluginsModule.
     */
    private static final int MODULE_BIND = 7001;
    private static final int MODULE_MODIFY = 7002;
    private static final int MODULE_REALNAME = 7003;
    private static final int MODULE_LINK_PHONE = 7004;

    public CenterPresenter(ICenterView view) {
        super(view);
    }

    public void loadModuleData() {
        List<CenterModel> models = new ArrayList<>();
        // Rows keep the configured order, and an empty plugin list gives the view an empty list.
        for (int module : MiGameSdk.getInstance().getPluginParams().getCenterPlugins()) {
            if (module == MODULE_LINK_PHONE) {
                String mobile = SharedPreferencesUtil.getInstance().getString("mobile");
                // getString returns "" for a missing key, so an unsaved number gives
                // CenterModel(false, ""), and a saved one gives true with that number.
                models.add(new CenterModel(!TextUtils.isEmpty(mobile), mobile));
            } else {
                models.add(new CenterModel(module));
            }
        }
        mView.refresh(models);
    }

    /** Links a phone number to the account: the number, then the SMS code, then the server's bind. */
    private void inputPhoneNum(final Activity activity) {
        PhoneNumberDialogView numberView = new PhoneNumberDialogView(activity);
        numberView.setInputPnListener(new IInputPhoneNumberListener() {
            @Override
            public void onGetCodeButtonClick(String phoneNum) {
                // The code request is passed a null listener, so its outcome is not observed here;
                // the code dialog opens right away either way.
                MobileManager.getInstance().getVerifyCode(phoneNum, null);
                inputVerifyCode(activity, phoneNum);
            }

            @Override
            public void onCloseButtonClick() {
            }
        });
        show(activity, numberView);
    }

    private void inputVerifyCode(final Activity activity, final String phoneNum) {
        final VerifyCodeDialogView codeView = new VerifyCodeDialogView(activity);
        codeView.setPhoneNum(phoneNum);
        codeView.setInputVerifyCodeListener(new IInputVerifyCodeListener() {
            @Override
            public void inputComplete(String verifyCode) {
                // Entering the full code starts the bind at once; there is no separate confirm
                // step.
                bindPhoneNum(codeView, phoneNum, verifyCode);
            }

            @Override
            public void clickVerifyCode() {
                // Resending asks for a new code for the same number, again with no listener.
                MobileManager.getInstance().getVerifyCode(phoneNum, null);
            }

            @Override
            public void clickBackButton() {
            }
        });
        show(activity, codeView);
    }

    private void bindPhoneNum(final VerifyCodeDialogView codeView, final String phoneNum, String verifyCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
            // Falls back to 0 when no userId has been saved.
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            params.put("userName", SharedPreferencesUtil.getInstance().getString("channelUsername"));
            // The same 23 is passed to bindLoginUser below.
            params.put("channelId", 23);
            params.put("timestamp", StampUtils.timestamp());
            // The nonce is derived from the platform bind URL by StampUtils.randstamp.
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().platformAccountBind()));
            params.put("extension", new JSONObject().put("areaCode", "86").put("mobile", phoneNum)
                    .put("verifyCode", verifyCode).put("loginType", "mgpmobile").put("token", "").put("accessToken", ""));
            // Its return value is not used.
            SignUtils.encStr(params);
        } catch (JSONException e) {
            // If building the JSON throws, the request below is still sent with whatever fields
            // were already put.
            e.printStackTrace();
        }
        UserDataManager.getInstance().bindLoginUser(23, params, new BindDataListener() {
            @Override
            public void onBindDataFailed(int code, String desc) {
                // On failure the code dialog stays open and shows the server's message, so the
                // user can type the code again.
                codeView.setErrorTipText(desc);
            }

            @Override
            public void onBindDataSuccess(int code, JSONObject data, String desc) {
                // Saving the number first means the loadModuleData call at the end shows the phone
                // row as linked.
                SharedPreferencesUtil.getInstance().saveString("mobile", phoneNum);
                // As the binding screen's bind: the tourist flag follows the answer, and 50006 ends it.
                boolean tourist = data.optBoolean("isTouristAccount");
                MiToken.updateAccountStatus(tourist);
                MiGameUser user = MiGameUser.get();
                user.setTouristAccount(tourist);
                // The same code, 50006, is passed as both of the first two arguments, along with
                // the updated user.
                MiGameSdk.getInstance().onVisitorAcquireUserCompleted(50006, 50006, user);
                codeView.dismissDialog();
                loadModuleData();
            }
        });
    }

    /**
     * setDialog must come before dialogShow, because dialogShow does nothing while the view has no
     * dialog. The content view is set after the dialog is shown.
     */
    private static <T extends BaseDialogView<Dialog>> void show(Activity activity, T view) {
        WrapperDialog dialog = new WrapperDialog(activity);
        view.setDialog(dialog);
        view.dialogShow();
        dialog.setContentView(view);
    }

    public void changeAccount(Activity activity) {
        // The login runs from the SDK's context.
        UserProxy.getInstance().loginUser(MiGameSdk.getInstance().getContext());
    }

    public void openPluginsModule(Activity activity, CenterModel model) {
        // A row whose current module is the phone module always goes to phone linking; otherwise
        // its model id decides. For example, 7002 opens modify, while 7004, or any id outside 7001
        // to 7003, falls to the default and asks for a phone number.
        int module = model.getCurrentModuleId() == MODULE_LINK_PHONE ? MODULE_LINK_PHONE : model.getModelId();
        switch (module) {
            case MODULE_BIND:
                // Unlike the visitor screen, this passes an empty Bundle rather than null.
                UserProxy.getInstance().linkUser(activity, MiGameSdk.ACQUIRE_REQUEST_CODE, new Bundle());
                break;
            case MODULE_MODIFY:
                PlatformProxy.getInstance().modify(activity);
                break;
            case MODULE_REALNAME:
                RealnameManager.getInstance().openRealnameManagementPage(activity);
                break;
            default:
                inputPhoneNum(activity);
                break;
        }
    }
}
