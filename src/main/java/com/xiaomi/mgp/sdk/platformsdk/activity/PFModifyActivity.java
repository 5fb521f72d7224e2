/*
 * Password-change screen for the account last saved by PFLoginActivity. It shows that account and
 * checks the old, new and repeated password fields on focus loss and again on submit. It then
 * sends the uid, the saved s-token and MD5 hashes of both passwords to ModifyPresenter. The
 * presenter answers through onModifySuccess, which updates preferences, closes the screen and
 * reports code 5 with its message through PlatformSdk.onModifyResult. Or it answers through
 * onModifyFailed, which only shows the message. isLoading blocks repeat submits until either
 * answer arrives, and closing the screen sends no result event.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.presenter.ModifyPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.IModifyView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PFModifyActivity
 *
 * @brief 修改密码Activity
 */
public class PFModifyActivity extends BaseActivity<ModifyPresenter> implements IModifyView, View.OnFocusChangeListener {

    private TextView mTxAccount;

    private EditText mEtPasswordOld;
    private EditText mEtPasswordNew;
    private EditText mEtPasswordAgain;

    private Button mBtnSubmit;
    private ImageView mImgClose;

    /**
     * 用户账号与昵称
     */
    String ac;//用户账号名
    /**
     * Nickname saved at login under pf_login_ac_hint; onModifySuccess writes it back under the
     * account key.
     */
    String pf_login_ac_hint;

    /**
     * 输入验证成功&未收到修改密码返回时,不能多次提交
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 2000);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_modify"));

        // Both values are read once here, so a login that finishes while this screen is open does
        // not change them.
        ac = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac");
        pf_login_ac_hint = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac_hint");

        // The label reads the localized account caption, a full-width colon, then the saved
        // account.
        String txAccountText = ResourceHelper.getString(this, "pf_login_text_account") + "：" + ac;
        mTxAccount = findViewById(R.id.pf_modify_text_account);
        mTxAccount.setText(txAccountText);

        mEtPasswordOld = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_old_password"));
        // One focus listener serves all three password fields and tells them apart by view id in
        // onFocusChange.
        mEtPasswordOld.setOnFocusChangeListener(PFModifyActivity.this);

        mEtPasswordNew = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_new_password"));
        mEtPasswordNew.setOnFocusChangeListener(PFModifyActivity.this);

        mEtPasswordAgain = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_edit_again_password"));
        mEtPasswordAgain.setOnFocusChangeListener(PFModifyActivity.this);

        mBtnSubmit = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_btn_submit"));
        mImgClose = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_modify_img_close"));

        mImgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                isLoading = false;
                // Unlike the login screen's close, no onModifyResult is dispatched, so the app's
                // listener hears nothing when the user backs out.
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_login_text_cancel"));
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModifyData();
            }
        });

        mPresenter = new ModifyPresenter(this, this);
    }

    private void submitModifyData() {
        if (isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_loading"));
            return;
        }

        // All three fields are checked with the same rule, and the first failing field decides the
        // toast; every format failure shows the same message.
        boolean passwordOldCheck = RegexHelper.validateInput(mEtPasswordOld.getText().toString(), 1);
        boolean passwordNewCheck = RegexHelper.validateInput(mEtPasswordNew.getText().toString(), 1);
        boolean passwordAgainCheck = RegexHelper.validateInput(mEtPasswordAgain.getText().toString(), 1);

        if (!passwordOldCheck) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            return;
        }
        if (!passwordNewCheck) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            return;
        }
        if (!passwordAgainCheck) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
            return;
        }
        // The repeat check runs only after all three fields pass the format rule, so a mismatched
        // pair with a badly formed entry shows the format message instead.
        if (!mEtPasswordNew.getText().toString().equals(mEtPasswordAgain.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_twice_pwd_error"));
            return;
        }

        isLoading = true;
        String oldPassword = mEtPasswordOld.getText().toString();
        String newPassword = mEtPasswordNew.getText().toString();
        // uid and s-token are the values PFLoginActivity.onLoginSuccess saved; this screen
        // performs no login of its own.
        String sToken = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_s_token");
        String uid = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_uid");

        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("oldPwd", SignUtils.md5(oldPassword));
            json.put("newPwd", SignUtils.md5(newPassword));
            json.put("token", sToken);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out.
            e.printStackTrace();
        }

        // Besides the JSON, the plain new password and the saved account go to the presenter.
        // onModifySuccess receives its own newPassword and account arguments and hashes the
        // password before saving.
        mPresenter.submitModifyData(json, newPassword, ac);
    }

    @Override
    public void onModifySuccess(String msg, String newPassword, String account) {
        // The key pf_login_ac receives the nickname, not the account. After a login that saved
        // account abc with nickname Abc, the next login form pre-fills Abc.
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac", pf_login_ac_hint);
        // The new password is kept only as its MD5 hash under pf_login_pw.
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_pw", SignUtils.md5(newPassword));
        isLoading = false;
        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_modify_success"));
        finish();
        // finish only schedules the close, so the code 5 event with the presenter's message is
        // still posted.
        PlatformSdk.getInstance().onModifyResult(5, msg);
    }

    @Override
    public void onModifyFailed(String msg) {
        isLoading = false;
        showToast(msg);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Validation fires only when a field loses focus; an empty field is skipped here and is
        // caught by submitModifyData instead.
        if (v.getId() == R.id.pf_modify_edit_old_password) {
            if (!hasFocus) {
                if ("".equals(mEtPasswordOld.getText().toString())) return;

                boolean passwordCheck = RegexHelper.validateInput(mEtPasswordOld.getText().toString(), 1);

                if (!passwordCheck) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                    return;
                }
            }
        }

        if (v.getId() == R.id.pf_modify_edit_new_password) {
            if (!hasFocus) {
                if ("".equals(mEtPasswordNew.getText().toString())) return;
                boolean passwordCheck = RegexHelper.validateInput(mEtPasswordNew.getText().toString(), 1);

                if (!passwordCheck) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                    return;
                }
            }
        }

        if (v.getId() == R.id.pf_modify_edit_again_password) {
            if (!hasFocus) {
                if ("".equals(mEtPasswordAgain.getText().toString())) return;
                boolean passwordCheck = RegexHelper.validateInput(mEtPasswordAgain.getText().toString(), 1);

                if (!passwordCheck) {
                    showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_register_password_format_error"));
                    return;
                }
            }
        }
    }

}
