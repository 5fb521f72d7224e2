package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.plugins.dialog.WrapperDialog;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.mobile.MobileActivity;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.IInputPhoneNumberListener;
import com.xiaomi.mgp.sdk.plugins.mobile.views.PhoneNumberDialogView;
import com.xiaomi.mgp.sdk.plugins.mobile.views.PhoneVcDialogView;
import com.xiaomi.mgp.sdk.plugins.mobile.views.VerifyCodeDialogView;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    private SdkServer server;
    private final GameHost host = new GameHost();
    private final List<String> results = new ArrayList<>();

    private final UserProxy.OnUserLoginListener recorder = new UserProxy.OnUserLoginListener() {
        @Override
        public void onUserLoginSuccess(int channelId, int userCode, int code, MiGameUser user) {
            results.add("success " + userCode + " " + user.getUserId());
        }

        @Override
        public void onUserLoginCancel(int channelId, int userCode, int code) {
            results.add("cancel " + userCode + " " + code);
        }

        @Override
        public void onUserLoginFailed(int channelId, int userCode, int code) {
            results.add("failed " + userCode + " " + code);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
    }

    /** Starts the game, accepts the privacy policy and leaves the login screen. */
    private void startAndCloseLoginScreen() {
        host.startAndAcceptPrivacy();
        host.tap("btn_n_input_pn_close");
    }

    @Test
    public void phoneScreenSignsInWithSmsCode() {
        startAndCloseLoginScreen();
        UserProxy.getInstance().loginMobileUser(host.top(), recorder);
        host.waitFor(3000);
        assertTrue(host.top() instanceof MobileActivity);

        host.type("btn_n_input", "13600136000");
        host.tap("btn_n_sms_code");
        host.waitFor(1000);
        assertEquals("13600136000", ((TextView) host.find("tv_n_vc_pn")).getText().toString());
        String code = server.accounts().smsCode("13600136000");
        host.type("mp_n_verifycode_edit", code.substring(0, 5));
        assertTrue(host.top() instanceof MobileActivity);
        host.type("mp_n_verifycode_edit", code.substring(5));
        host.waitFor(1000);

        assertTrue(host.top() instanceof AppActivity);
        assertTrue(results.get(0).startsWith("success 51001 "));
    }

    @Test
    public void closingPhoneScreenIsCancel() {
        startAndCloseLoginScreen();
        UserProxy.getInstance().loginMobileUser(host.top(), recorder);
        host.waitFor(3000);
        host.tap("btn_n_input_pn_close");
        assertEquals("[cancel 51003 510013]", results.toString());
    }

    @Test
    public void codeTimerEndsAndRestarts() {
        startAndCloseLoginScreen();
        UserProxy.getInstance().loginMobileUser(host.top(), recorder);
        host.waitFor(3000);
        host.type("btn_n_input", "13600136001");
        host.tap("btn_n_sms_code");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", ((TextView) host.find("tv_n_vc_time")).getText().toString());
        host.tap("tv_n_vc_time");
        host.waitFor(1000);
        assertTrue(((TextView) host.find("tv_n_vc_time")).getText().toString().matches("5\\ds"));
    }

    @Test
    public void phoneDialogsShowAndClose() {
        host.start();
        final List<String> closed = new ArrayList<>();
        PhoneNumberDialogView numberView = new PhoneNumberDialogView(host.top());
        numberView.setInputPnListener(new IInputPhoneNumberListener() {
            @Override
            public void onGetCodeButtonClick(String phoneNum) {
                closed.add("code " + phoneNum);
            }

            @Override
            public void onCloseButtonClick() {
                closed.add("close");
            }
        });
        show(numberView, new WrapperDialog(host.top()));
        assertEquals("绑定新手机号", ((TextView) host.find("tv_n_input_pn_title")).getText().toString());
        host.type("btn_n_input", "13500135000");
        host.tap("btn_n_sms_code");
        assertEquals("[code 13500135000]", closed.toString());

        WrapperDialog vcDialog = new WrapperDialog(host.top());
        show(new VerifyCodeDialogView(host.top()), vcDialog);
        assertTrue(host.find("tv_n_vc_pn") != null);
        vcDialog.dismiss();

        WrapperDialog pnDialog = new WrapperDialog(host.top());
        show(new PhoneVcDialogView(host.top()), pnDialog);
        host.tap("mp_btn_verify_pn_close");
        assertFalse(pnDialog.isShowing());
    }

    private <T extends Dialog> void show(com.xiaomi.mgp.sdk.plugins.view.BaseDialogView<T> view, T dialog) {
        view.setDialog(dialog);
        dialog.show();
        dialog.setContentView(view);
        host.settle();
        assertTrue(ShadowDialog.getLatestDialog() == dialog);
    }
}
