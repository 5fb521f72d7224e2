/*
 * Drives the SDK's account features through the game's screens. A fast-login tourist is barred
 * from buying until it binds a phone, and is then refused fast login. A link request reports
 * bound, cancelled and already-bound outcomes by toast. A tourist links a phone in the user
 * center. The user center changes a platform password. Each test starts SdkServer, then the host
 * starts the game and accepts privacy. The signIn and bind helpers tap a row by its text and give
 * the SDK three seconds to answer.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.activity.UserActivity;
import com.xiaomi.mgp.sdk.activity.UserCenterActivity;
import com.xiaomi.mgp.sdk.platformsdk.activity.PFModifyActivity;
import com.xiaomi.mgp.sdk.platformsdk.utils.PreferencesUtils;
import com.xiaomi.mgp.sdk.platformsdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.presenter.UserProxy;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private SdkServer server;
    private final GameHost host = new GameHost();

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
        host.startAndAcceptPrivacy();
    }

    /**
     * Taps the login row labelled with the channel text. It then waits 3000 ms so the login has
     * finished before the caller reads the token.
     */
    private void signIn(String channel) {
        host.tap(channel);
        host.waitFor(3000);
    }

    /** Taps the bind button of the binding list's row for the channel. */
    private void bind(String channel) {
        host.tap(channel, "migame_bind");
        host.waitFor(3000);
    }

    @Test
    public void fastLoginIsATouristUntilItBindsThenFastLoginIsRefused() throws Exception {
        signIn("快速登录");
        assertTrue(PeldaDexSDK.getInstance().getUToken().isTouristAccount());
        // Products are loaded before buying, and the calls recorded so far are cleared, so the
        // next assertion sees only this purchase's callbacks.
        InApp.refreshProducts();
        NativeCalls.clear();

        InApp.purchase("gem_60");
        host.waitFor(1000);
        // A tourist's purchase fails straight to the game with one onPurchaseFailed. It opens
        // UserActivity, whose binding list offers the account channel but has no fast-login row.
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());
        assertTrue(host.top() instanceof UserActivity);
        assertTrue(host.find("小米账号") != null && host.find("快速登录") == null);
        // Backing out and buying again shows the same binding screen, so the refusal is not a
        // one-time prompt.
        host.back();
        InApp.purchase("gem_60");
        host.waitFor(1000);
        assertTrue(host.top() instanceof UserActivity);
        host.tap("btn_bind_close");

        // After ten minutes of play, closing the bind prompt leads to ProtectionActivity instead
        // of back to the game. Its bind button then moves on to the binding list.
        host.waitFor(10 * 60000);
        host.tap("btn_bind_now");
        host.tap("btn_bind_close");
        assertTrue(host.top() instanceof ProtectionActivity);
        host.tap("btn_bind_now");
        host.waitFor(1000);
        bind("手机号");
        // Binding the phone channel is completed by signing in with this number, and the game
        // comes back on top.
        host.signInWithPhone(server, "13200132000");

        assertTrue(host.top() instanceof AppActivity);
        assertFalse(PeldaDexSDK.getInstance().getUToken().isTouristAccount());
        // Once bound, the same purchase reaches the payment screen instead of the binding list.
        InApp.purchase("gem_60");
        host.waitFor(1000);
        assertTrue(host.top() instanceof PurchaseActivity);
        host.back();

        // Back at the login list, fast login is now refused. The toast is the migame_bind_tip_text
        // string resource, looked up by name, and the fast-login row is gone.
        UserProxy.getInstance().loginUser(host.top());
        host.waitFor(1000);
        signIn("快速登录");
        assertEquals(host.top().getString(host.top().getResources().getIdentifier("migame_bind_tip_text", "string", host.top().getPackageName())),
                ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UserActivity && host.find("快速登录") == null);
    }

    @Test
    public void touristWhoLinksAPhoneInTheUserCenterIsNoLongerATourist() {
        host.tap("btn_n_input_pn_close");
        // Logs in as a visitor directly, using 100 and a fixed id, after the login screen was
        // closed. It then links a phone through the user center's '去关联' row.
        UserProxy.getInstance().loginVisitor(host.top(), 100, "center-tourist");
        host.waitFor(3000);
        UserProxy.getInstance().openUserCenter(host.top());
        host.settle();
        host.tap("去关联");
        host.signInWithPhone(server, "15000001111");
        assertFalse(PeldaDexSDK.getInstance().getUToken().isTouristAccount());
    }

    @Test
    public void bindingCodesForBoundRefusedAndCancelled() {
        host.signInWithPhone(server, "13400134000");
        // A link request with ACQUIRE_REQUEST_CODE and no listener opens the binding list. Binding
        // the account row from a phone account is reported as '绑定成功'.
        UserProxy.getInstance().linkUser(host.top(), MiGameSdk.ACQUIRE_REQUEST_CODE, null);
        host.waitFor(1000);
        bind("小米账号");
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

        // A second link request closed without binding is reported as '绑定失败'.
        UserProxy.getInstance().linkUser(host.top(), MiGameSdk.ACQUIRE_REQUEST_CODE, null);
        host.waitFor(1000);
        host.tap("btn_bind_close");
        assertEquals("绑定失败", ShadowToast.getTextOfLatestToast());

        // A different phone account binding the same account row is refused with '该账号已绑定过', and
        // the game stays on top.
        UserProxy.getInstance().loginUser(host.top());
        host.waitFor(3000);
        host.signInWithPhone(server, "13300133000");
        UserProxy.getInstance().linkUser(host.top(), MiGameSdk.ACQUIRE_REQUEST_CODE, null);
        host.waitFor(1000);
        bind("小米账号");
        assertEquals("该账号已绑定过", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof AppActivity);
    }

    @Test
    public void userCenterChangesThePlatformPasswordAndSwitchesAccount() {
        host.registerPlatformAccountAndSignIn("center2024", "secret123");

        UserProxy.getInstance().openUserCenter(host.top());
        host.settle();
        assertTrue(host.top() instanceof UserCenterActivity);
        // The uid shown in the user center must equal the token's user id.
        assertEquals(PeldaDexSDK.getInstance().getUToken().getUserID(), ((TextView) host.find("tv_account_uid")).getText().toString());
        host.tap("修改密码");
        assertTrue(host.top() instanceof PFModifyActivity);

        // Four submits check the messages for a short old password, a mismatched repeat, a wrong
        // old password, and then a valid change. The valid change comes last because the earlier
        // cases rely on secret123 still being the current password.
        modify("short", "newpass456", "newpass456");
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());
        modify("secret123", "newpass456", "newpass457");
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        modify("wrong1234", "newpass456", "newpass456");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        modify("secret123", "newpass456", "newpass456");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof UserCenterActivity);
        // The stored pf_login_pw must be the SignUtils.md5 digest of the new password, and no log
        // message may contain that digest.
        String newPwd = SignUtils.md5("newpass456");
        assertEquals(newPwd, PreferencesUtils.getString(host.top(), "pf_login_pw"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(newPwd));
        }

        // Links a phone from the user center by typing the SMS code read from the server's
        // accounts. The center then shows the number.
        host.tap("去关联");
        host.type("btn_n_input", "13100131000");
        host.tap("btn_n_sms_code");
        host.waitFor(1000);
        host.type("mp_n_verifycode_edit", server.accounts().smsCode("13100131000"));
        host.waitFor(1000);
        assertEquals("13100131000", ((TextView) host.find("tv_center_phonenum")).getText().toString());

        // Switching account brings back the login screen, UserActivity.
        host.tap("btn_account_switch");
        host.waitFor(3000);
        assertTrue(host.top() instanceof UserActivity);
    }

    /**
     * Fills the three password fields of PFModifyActivity and submits. It then waits 1000 ms so
     * the resulting toast is the latest one.
     */
    private void modify(String old, String newPassword, String again) {
        host.type("pf_modify_edit_old_password", old);
        host.type("pf_modify_edit_new_password", newPassword);
        host.type("pf_modify_edit_again_password", again);
        host.tap("pf_modify_btn_submit");
        host.waitFor(1000);
    }
}
