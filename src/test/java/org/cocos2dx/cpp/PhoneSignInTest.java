/*
 * Tests the phone-number screen, MobileActivity, and the direct phone login call. loginMobileUser
 * reports through recorder into results, as text lines the assertions compare. Most tests close
 * the login screen first so the phone screen is opened by the call under test. SMS codes are read
 * from SdkServer's accounts.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.xiaomi.mgp.sdk.optimize.LoginManager;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.mobile.MobileActivity;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {

    private SdkServer server;
    private final GameHost host = new GameHost();
    private final List<String> results = new ArrayList<>();

    /**
     * Turns each callback into one results line. Success records userCode and user id, while
     * cancel and failed record userCode and code.
     */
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
        // The first five digits leave the phone screen open. The sixth completes the code and
        // signs in.
        host.type("mp_n_verifycode_edit", code.substring(0, 5));
        assertTrue(host.top() instanceof MobileActivity);
        host.type("mp_n_verifycode_edit", code.substring(5));
        host.waitFor(1000);

        assertTrue(host.top() instanceof AppActivity);
        // Success from the phone screen arrives with userCode 51001.
        assertTrue(results.get(0).startsWith("success 51001 "));
    }

    @Test
    public void pastedCodeFillsOnlyTheFreeSlots() {
        host.startAndAcceptPrivacy();
        host.type("btn_n_input", "13600136002");
        host.tap("btn_n_sms_code");
        host.waitFor(1000);
        host.type("mp_n_verifycode_edit", "12");
        host.type("mp_n_verifycode_edit", "345678");
        // After typing 12, pasting 345678 fills slots from the third onward, so slot iv5 receives
        // 6.
        assertEquals("6", ((TextView) host.find("mp_n_verifycode_iv5")).getText().toString());
    }

    @Test
    public void rejectedCodeReachesTheListener() {
        startAndCloseLoginScreen();
        List<Boolean> answers = new ArrayList<>();
        // Calls LoginManager directly with 000000 for a number that never requested a code. The
        // callback gets isSuc false.
        LoginManager.getInstance().loginPhoneNumber(host.top(), "13600136003", "000000", (isSuc, data) -> answers.add(isSuc));
        host.waitFor(1000);
        assertEquals("[false]", answers.toString());
    }

    @Test
    public void closingPhoneScreenIsCancel() {
        startAndCloseLoginScreen();
        UserProxy.getInstance().loginMobileUser(host.top(), recorder);
        host.waitFor(3000);
        host.tap("btn_n_input_pn_close");
        // Closing the phone screen gives exactly one cancel, with userCode 51003 and code 510013.
        assertEquals("[cancel 51003 510013]", results.toString());
    }

    @Test
    public void codeTimerEndsAndRestarts() {
        startAndCloseLoginScreen();
        UserProxy.getInstance().loginMobileUser(host.top(), recorder);
        host.waitFor(3000);
        host.type("btn_n_input", "13600136001");
        host.tap("btn_n_sms_code");
        // Moves the main looper 61 seconds ahead, past the code timer, so its label shows the
        // resend text. Tapping it restarts the countdown, shown as 5, one digit and s, for example
        // 59s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", ((TextView) host.find("tv_n_vc_time")).getText().toString());
        host.tap("tv_n_vc_time");
        host.waitFor(1000);
        assertTrue(((TextView) host.find("tv_n_vc_time")).getText().toString().matches("5\\ds"));
    }
}
