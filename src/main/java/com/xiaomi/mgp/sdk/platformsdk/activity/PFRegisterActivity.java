/*
 * Registration screen where the user enters an account name and types the password twice. Confirm
 * runs local format and match checks, then asks RegisterPresenter to verify the name. The
 * presenter answers through onCheckUserAccountCompleted, which on success submits the name with an
 * MD5 of the password; the presenter then calls onRegisterSuccess or onRegisterFailed. The
 * isLoading flag is shared across this chain: it is set before the first request and cleared by
 * every ending callback. Closing or cancelling finishes the screen and reports code 9 to
 * PlatformSdk, while success returns the credentials to the caller and reports code 5.
 */
package com.xiaomi.mgp.sdk.platformsdk.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.xiaomi.mgp.sdk.R;
import com.xiaomi.mgp.sdk.platformsdk.PlatformSdk;
import com.xiaomi.mgp.sdk.platformsdk.presenter.RegisterPresenter;
import com.xiaomi.mgp.sdk.platformsdk.utils.RegexHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.platformsdk.view.IRegisterView;

import org.json.JSONException;
import org.json.JSONObject;

public class PFRegisterActivity extends BaseActivity<RegisterPresenter> implements IRegisterView, View.OnFocusChangeListener {

    /**
     * Intent extra keys under which onRegisterSuccess hands the account name and the plain
     * password back to the activity that started this screen.
     */
    public final static String REGISTER_EXTRA_RETURN_ACCOUNT = "REGESTER_EXTRA_RETURN_ACCOUNT";
    public final static String REGISTER_EXTRA_RETURN_PWD = "REGESTER_EXTRA_RETURN_PWD";

    private EditText etAccount;
    private EditText etPassword;
    private EditText etAgainPassword;
    private Button btnCancel;
    private Button btnConfirm;

    private ImageView imgClose;

    /**
     * True from the moment the local checks pass until a failure or success callback arrives;
     * while it is true, submitRegisterData only shows a toast and sends nothing.
     */
    private boolean isLoading = false;

    /**
     * Sends only the account name, as {"name": account}; the answer arrives later in
     * onCheckUserAccountCompleted. put with a literal key and a string value does not throw here,
     * so the catch only logs.
     */
    private void checkUserAccount() {
        //校验用户名
        String account = etAccount.getText().toString();
        JSONObject object = new JSONObject();
        try {
            object.put("name", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPresenter.checkUserAccount(object);
    }

    private void submitRegisterData() {
        // Dropping focus lets onFocusChange run its per-field check on whichever field was being
        // edited before the full checks below.
        etAccount.clearFocus();
        etPassword.clearFocus();
        etAgainPassword.clearFocus();

        // A tap during a running request stops here, so two register chains never overlap.
        if (isLoading) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_loading"));
            return;
        }

        // Checks run in order and stop at the first failure, so at most one toast shows: account
        // format (mode 0), then password format (mode 1), then the repeated password's format,
        // then equality.
        if (!RegexHelper.validateInput(etAccount.getText().toString(), 0)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_account_format_error"));
            return;
        }

        if (!RegexHelper.validateInput(etPassword.getText().toString(), 1)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            return;
        }


        if (!RegexHelper.validateInput(etAgainPassword.getText().toString(), 1)) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            return;
        }


        // Both entries must match exactly, so two valid but different passwords fail here with the
        // match error.
        if (!etPassword.getText().toString().equals(etAgainPassword.getText().toString())) {
            showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_match_error"));
            return;
        }

        // Set before the network call so the guard above holds until a callback clears it.
        isLoading = true;
        checkUserAccount();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckUserAccountCompleted(boolean state, String desc) {
        // A failed name check ends the chain; clearing isLoading lets the user edit the fields and
        // tap Confirm again, and desc is the message the presenter passes on.
        if (!state) {
            isLoading = false;
            showToast(desc);
            return;
        }

        //用户名校验通过，提交注册信息
        String account = etAccount.getText().toString();
        String password = etPassword.getText().toString();

        JSONObject object = new JSONObject();
        try {
            object.put("name", account);

            // Only the MD5 of the password goes into the request body; the plain password travels
            // separately so that onRegisterSuccess can return it.
            object.put("pwd", SignUtils.md5(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mPresenter.submitRegisterData(object, password);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView, because Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //设置为全屏模式
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                2000);
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.pf_activity_platform_register"));

        etAccount = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_account"));

        // All three fields share this activity as their focus listener, so each one is
        // format-checked when the user leaves it.
        etAccount.setOnFocusChangeListener(this);
        etPassword = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_password"));
        // The password variation masks the typed characters in both password fields.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.setOnFocusChangeListener(this);
        etAgainPassword = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_edit_again_password"));
        etAgainPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etAgainPassword.setOnFocusChangeListener(this);
        btnCancel = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_cancel"));
        btnConfirm = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_btn_confirm"));

        imgClose = (ImageView) findViewById(ResourceHelper.getIdentifier(this, "R.id.pf_register_img_close"));
        // The close icon and the Cancel button behave the same way: they finish the screen, then
        // report code 9 with the cancel text, and no result intent is set.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                PlatformSdk.getInstance().onRegisterResult(9,
                        ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_login_text_cancel"));
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                PlatformSdk.getInstance().onRegisterResult(9,
                        ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_login_text_cancel"));
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitRegisterData();
            }
        });

        // The scroll listener only logs the offset; setOnScrollChangeListener exists only from
        // Android M onward, hence the version check.
        ScrollView scrollView = (ScrollView) findViewById(R.id.scv_container);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    Log.e("MiGameSDK", "scroll ->" + scrollY);
                }
            });
        }

        // The presenter is built last; it is only used after a Confirm tap, which cannot happen
        // until onCreate has returned.
        mPresenter = new RegisterPresenter(this, this);
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each field is checked only when it loses focus and only when it is non-empty, so tabbing
        // through blank fields shows no toast; a mismatch between the two passwords is left for
        // submit.
        if (v.getId() == R.id.pf_register_edit_account && !hasFocus) {
            if ("".equals(etAccount.getText().toString())) {
                return;
            }
            if (!RegexHelper.validateInput(etAccount.getText().toString(), 0)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_account_format_error"));
            }
        }

        if (v.getId() == R.id.pf_register_edit_password && !hasFocus) {
            if ("".equals(etPassword.getText().toString())) {
                return;
            }
            if (!RegexHelper.validateInput(etPassword.getText().toString(), 1)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            }
        }

        if (v.getId() == R.id.pf_register_edit_again_password && !hasFocus) {
            if ("".equals(etAgainPassword.getText().toString())) {
                return;
            }
            if (!RegexHelper.validateInput(etAgainPassword.getText().toString(), 1)) {
                showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_password_format_error"));
            }
        }

    }

    /**
     * Ends the chain after the register request fails; the fields keep their contents for a retry.
     */
    @Override
    public void onRegisterFailed(String desc) {
        isLoading = false;
        showToast(desc);
    }

    @Override
    public void onRegisterSuccess(String account, String pwd, String uid) {
        isLoading = false;
        showToast(ResourceHelper.getString(PlatformSdk.getInstance().getContext(),"pf_tips_register_success"));
        Intent data = new Intent();
        data.putExtra(REGISTER_EXTRA_RETURN_ACCOUNT, account);
        data.putExtra(REGISTER_EXTRA_RETURN_PWD, pwd);
        setResult(RESULT_OK, data);
        finish();
        PlatformSdk.getInstance().onRegisterResult(5, account);
    }
}
