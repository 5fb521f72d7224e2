/*
 * Login screen that checks the account and password fields and sends the account, with an MD5 hash
 * of the password, to LoginPresenter. On success it saves the account, uid, tokens and nickname to
 * preferences, then reports code 5 through PlatformSdk.onLoginResult. Closing or cancelling
 * reports code 9 with all fields null. The register link opens PFRegisterActivity for a result and
 * fills the returned account and password into the form. isLoading blocks a second submit until
 * the presenter calls onLoginSuccess or onLoginFailed.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.xiaomi.mgp.sdk.platformsdk.presenter.LoginPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.ILoginView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PFLoginActivity
 *
 * @brief 登录Activity
 */
public class PFLoginActivity extends BaseActivity<LoginPresenter> implements ILoginView {

    private EditText etAccount;
    private EditText etPassword;

    private Button btnCancel;
    private Button btnConfirm;
    private TextView txRegister;

    private ImageView imgClose;

    /**
     * 注册的请求码
     */
    public final static int REQUEST_CODE = 21012;

    /**
     * 输入验证成功&未收到用户名密码返回时,不能多次提交
     */
    private boolean isLoading = false;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent resultData) {
        // Only a RESULT_OK reply to the register request fills the form; a cancelled registration
        // leaves the fields as they were.
        if (requestCode == PFLoginActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String account = resultData.getStringExtra(PFRegisterActivity.REGISTER_EXTRA_RETURN_ACCOUNT);
            String pwd = resultData.getStringExtra(PFRegisterActivity.REGISTER_EXTRA_RETURN_PWD);
            etAccount.setText(account);
            etPassword.setText(pwd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the content view is set, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 2000);
        // Layout and view ids are looked up by resource name through ResourceHelper; only the
        // close image uses the generated R id.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_login"));

        etAccount = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_account"));
        etPassword = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_edit_password"));
        txRegister = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_text_register"));
        btnCancel = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_btn_cancel"));
        btnConfirm = findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_login_btn_confirm"));

        imgClose = findViewById(R.id.pf_login_img_close);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish only schedules the close, so the result dispatch still runs; the code 9
                // event carries a null uid, tokens and name.
                PlatformSdk.getInstance().onLoginResult(9,
                        null, null, null, null);
            }
        });

        txRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PFLoginActivity.this, PFRegisterActivity.class);
                intent.putExtra("type", "register");
                intent.setFlags(0x00010000);
                // The register screen returns its account and password to onActivityResult under
                // this request code.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PlatformSdk.getInstance().onLoginResult(9,
                        null, null, null, null);
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateInputs();
            }
        });

        mPresenter = new LoginPresenter(this, this);

        // The account saved by the last onLoginSuccess pre-fills the form; an empty saved value
        // leaves the field untouched.
        String ac = PreferencesUtils.getString(PlatformSdk.getInstance().getContext(), "pf_login_ac");
        if (!ac.equals("")) {
            etAccount.setText(ac);
        }
    }

    private void validateInputs() {
        // isLoading is cleared only by onLoginSuccess and onLoginFailed. Until the presenter
        // answers, every further tap only shows the loading toast.
        if (isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_loading"));
            return;
        }
        if ("".equals(etAccount.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_account_error"));
            return;
        }
        if ("".equals(etPassword.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(), "pf_tips_login_password_error"));
            return;
        }

        isLoading = true;
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();

        JSONObject json = new JSONObject();
        try {
            json.put("name", account);
            // Only the MD5 hash of the password leaves this screen; the plain text stays in the
            // field.
            json.put("pwd", SignUtils.md5(password));
            json.put("isSaveSt", 1);
        } catch (JSONException e) {
            // A JSONException is only printed, and the possibly incomplete object is still
            // submitted.
            e.printStackTrace();
        }

        mPresenter.submitLoginData(json);
    }

    @Override
    public void onLoginSuccess(String sToken, String pToken, String uid, String name) {
        isLoading = false;
        PFLoginActivity.this.finish();

        // The text field is still readable after finish because the activity is not destroyed
        // until later. PFModifyActivity reads these uid, s-token, account and nickname keys to
        // build its request.
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac", etAccount.getText().toString());
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_uid", uid);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_p_token", pToken);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_s_token", sToken);
        PreferencesUtils.putString(PlatformSdk.getInstance().getContext(), "pf_login_ac_hint", name);

        PlatformSdk.getInstance().onLoginResult(5, uid, sToken, pToken, name);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The window is hidden whenever the activity pauses, including while the register screen
        // is on top, and shown again on resume.
        this.setVisible(false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        this.setVisible(true);

    }

    @Override
    public void onLoginFailed(String msg) {
        isLoading = false;
        showToast(msg);
    }

}
