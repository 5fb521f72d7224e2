/*
 * Covers the login paths offered at game start: declining privacy, phone and SMS code, a wrong
 * code, fast and account login, and platform account registration and sign-in. It also covers
 * visitor login, cancel, and the automatic sign-in with a stored login on the next start. Each
 * test starts SdkServer. Most tests then start the game to the login screen, act on it through
 * GameHost, and read the result from PeldaDexSDK's token.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldadex.sdk.PeldaDexSDK;
import com.peldadex.sdk.bean.UToken;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.plugins.login.VisitorID;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SdkServer server;
    private final GameHost host = new GameHost();

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
    }

    /**
     * Starts the game, accepts privacy, and checks that the login screen, UserActivity, is on top.
     */
    private void startToLoginScreen() {
        host.startAndAcceptPrivacy();
        assertTrue(host.top() instanceof UserActivity);
    }

    /**
     * Returns the SDK's current token. It is null while no login has answered, which the
     * wrong-code test relies on.
     */
    private UToken token() {
        return PeldaDexSDK.getInstance().getUToken();
    }

    @Test
    public void declinedPrivacyRefusesLogin() {
        host.start();
        // Declining privacy returns to AppActivity with an unsuccessful token rather than a null
        // one.
        assertTrue(host.tap("不同意"));
        assertTrue(host.top() instanceof AppActivity);
        assertFalse(token().isSuc());
    }

    @Test
    public void phoneNumberAndSmsCodeSignIn() {
        startToLoginScreen();
        host.type("btn_n_input", "12345");
        // Five digits are not a full phone number, so the SMS code button stays disabled.
        assertFalse(host.find("btn_n_sms_code").isEnabled());

        host.signInWithPhone(server, "13800138000");

        assertTrue(host.top() instanceof AppActivity);
        assertTrue(token().isSuc());
        assertFalse(token().isTouristAccount());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        startToLoginScreen();
        host.type("btn_n_input", "13900139000");
        host.tap("btn_n_sms_code");
        host.waitFor(1000);
        String code = server.accounts().smsCode("13900139000");
        // Types a code sure to differ from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        host.type("mp_n_verifycode_edit", code.equals("000000") ? "111111" : "000000");
        host.waitFor(1000);

        assertEquals("验证码不匹配,请输入正确的验证码或手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UserActivity);
        // The refused code keeps the login screen open and leaves no token at all.
        assertNull(token());
    }

    @Test
    public void fastAndAccountLoginSignIn() {
        startToLoginScreen();
        host.tap("快速登录");
        host.waitFor(3000);
        assertTrue(token().isSuc());
        String deviceUser = token().getUserID();

        UserProxy.getInstance().loginUser(host.top());
        host.waitFor(3000);
        host.tap("小米账号");
        host.waitFor(3000);
        assertTrue(token().isSuc());
        // Account login after fast login gives a different user id from the fast-login user.
        assertFalse(deviceUser.equals(token().getUserID()));
    }

    @Test
    public void platformAccountRegistersThenSignsIn() {
        startToLoginScreen();
        host.registerPlatformAccountAndSignIn("player2024", "secret123");
        assertTrue(host.top() instanceof AppActivity);
        assertTrue(token().isSuc());
        // Neither the platform service token kept in preferences nor MiToken's server token may
        // appear in any log message.
        String serviceToken = PreferencesUtils.getString(host.top(), "pf_login_s_token");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(serviceToken) || item.msg.contains(MiToken.getInstance().getServerToken()));
        }

        UserProxy.getInstance().loginUser(host.top());
        host.waitFor(1000);
        // Backs out of the platform login and restarts. The loading screen's switch button then
        // returns to the login list, so the saved account is entered by hand.
        host.tap("平台账号");
        host.back();
        host.restart();
        host.waitFor(1000);
        host.tap("btn_loading_switch");
        host.waitFor(1000);
        host.tap("平台账号");
        host.type("pf_login_edit_account", "player2024");
        host.type("pf_login_edit_password", "secret123");
        // Counts platform login events before and after confirming, so exactly one new sign-in
        // must be recorded.
        int before = platformLogins();
        host.tap("pf_login_btn_confirm");
        host.waitFor(3000);
        assertEquals(before + 1, platformLogins());
    }

    /** The platform account's sign-ins that reached the SDK's login, as its analytics events tell. */
    private int platformLogins() {
        int count = 0;
        for (JSONObject event : new ArrayList<>(server.events)) {
            // An event counts only when both its eventId and its channelId 13 match. The loop
            // walks a copy of server.events.
            count += "165.63.3.1.2485".equals(event.optString("eventId")) && event.optInt("channelId") == 13 ? 1 : 0;
        }
        return count;
    }

    @Test
    public void visitorGetsTouristToken() {
        startToLoginScreen();
        host.tap("btn_n_input_pn_close");
        // Visitor login with 100 and VisitorID.sAndroidId yields a successful tourist token.
        UserProxy.getInstance().loginVisitor(host.top(), 100, VisitorID.sAndroidId);
        host.waitFor(3000);
        assertTrue(token().isSuc());
        assertTrue(token().isTouristAccount());
    }

    @Test
    public void closingLoginScreenIsCancel() {
        startToLoginScreen();
        host.tap("btn_n_input_pn_close");
        assertTrue(host.top() instanceof AppActivity);
        assertFalse(token().isSuc());
    }

    @Test
    public void nextStartSignsInWithRefreshTokenUntilServerRefusesIt() {
        startToLoginScreen();
        host.tap("小米账号");
        host.waitFor(3000);
        String userId = token().getUserID();

        // On restart, the loading screen shows its switch button and there is no token yet. After
        // 3000 ms, the same user is signed in without the login screen.
        host.restart();
        host.waitFor(1000);
        assertTrue(host.find("btn_loading_switch") != null);
        assertNull(token());
        host.waitFor(3000);
        assertEquals(userId, token().getUserID());

        // Once the server expires logins, the next start falls back to the login screen.
        server.accounts().expireLogins();
        host.restart();
        host.waitFor(1000);
        assertTrue(host.top() instanceof UserActivity);
    }
}
