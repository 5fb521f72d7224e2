/*
 * Covers minor protection after login: real-name checks through a web page, the user center and
 * privacy pages, play-time and bedtime warnings, and payment limits. Each test starts SdkServer,
 * stops the play-time report service, starts the game, and accepts privacy. Different phone
 * numbers lead to different protection outcomes. playOneMinute moves play time forward with a shop
 * visit and returns any warning shown.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.activity.WebviewActivity;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.plugins.protection.hb.service.MinorReportService;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ProtectionTest {

    private SdkServer server;
    private final GameHost host = new GameHost();

    @Before
    public void startGame() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
        // A new start, as a new process would have it: no play-time report left from another test.
        MinorReportService.get().stop();
        host.startAndAcceptPrivacy();
    }

    private boolean signedIn() {
        // A token must exist and be successful. Before any login the token is null.
        return PeldaDexSDK.getInstance().getUToken() != null && PeldaDexSDK.getInstance().getUToken().isSuc();
    }

    @Test
    public void realNamePageTakesTheAgeFromTheIdNumber() throws Exception {
        host.signInWithPhone(server, "13800000001");
        // This phone login alone does not sign in. The real-name prompt follows.
        assertFalse(signedIn());
        host.tap("btn_realname_register");
        host.tap("去认证");
        assertTrue(host.top() instanceof WebviewActivity);

        // An id number with an impossible birth date keeps the page open. The next one has a birth
        // year taken from ten years and a day ago, so the page accepts it and the login finishes.
        host.page("realname", "张三", "110101201613451234");
        assertTrue(host.top() instanceof WebviewActivity);
        int tenYearsAgo = LocalDate.now().minusYears(10).minusDays(1).getYear();
        host.page("realname", "张三", "110101" + tenYearsAgo + "01011234");
        host.waitFor(2000);
        assertTrue(host.top() instanceof AppActivity);
        assertTrue(signedIn());

        InApp.refreshProducts();
        InApp.purchase("gem_680");
        host.waitFor(1000);
        // With that age, buying gem_680 shows the per-purchase limit text.
        assertTrue(((TextView) host.find("tv_protection_desc")).getText().toString().contains("每笔消费不能超过50元"));
    }

    @Test
    public void closingTheRealNamePageStopsTheLogin() throws Exception {
        host.signInWithPhone(server, "13800000000");
        host.tap("btn_realname_register");
        host.tap("去认证");
        // Closing the real-name page ends in the game with an unsuccessful token.
        host.page("close");
        host.waitFor(2000);
        assertTrue(host.top() instanceof AppActivity);
        assertFalse(PeldaDexSDK.getInstance().getUToken().isSuc());
    }

    @Test
    public void privacyAndRealNamePagesOpenInWebview() {
        host.tap("快速登录");
        host.waitFor(3000);
        com.xiaomi.mgp.sdk.presenter.UserProxy.getInstance().openUserCenter(host.top());
        host.settle();
        host.tap("实名认证");
        // The real-name page URL carries the signed-in user's id as its userId query.
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/page/realname?userId=" + PeldaDexSDK.getInstance().getUToken().getUserID()));
        host.back();

        // browsePrivacyH5 opens WebviewActivity on the privacy page.
        com.xiaomi.mgp.sdk.plugins.CnConfigsManager.getInstance().browsePrivacyH5(host.top());
        host.settle();
        assertTrue(host.top() instanceof WebviewActivity);
        assertTrue(host.top().getIntent().getStringExtra("url").endsWith("/page/privacy"));
    }

    @Test
    public void declinedRealNameCheckStopsTheLogin() {
        host.signInWithPhone(server, "13800000000");
        // Choosing the later option on the real-name prompt leaves the player not signed in.
        host.tap("下次再说");
        host.waitFor(500);
        assertFalse(signedIn());
    }

    /** A minute of play in which the player opens the shop: its real-name check leaves the reports' interval alone. */
    private String playOneMinute() throws Exception {
        // Waits 20 s, makes a shop visit that must reach PurchaseActivity, then waits 38 s more;
        // with the 3 s shop wait this is 61 s. The warning text is returned only if
        // ProtectionActivity is on top, otherwise null.
        host.waitFor(20000);
        InApp.purchase("gem_60");
        host.waitFor(3000);
        assertTrue(host.top() instanceof PurchaseActivity);
        host.back();
        host.waitFor(38000);
        return host.top() instanceof ProtectionActivity ? ((TextView) host.find("tv_protection_desc")).getText().toString() : null;
    }

    @Test
    public void playTimeWarnsWithTheMinutesLeftThenStops() throws Exception {
        LocalTime now = LocalTime.now();
        // The night window starts two hours from now, so only the play-time limit can warn here.
        server.protection().setNightWindow(now.plusHours(2).toString(), now.plusHours(3).toString());
        host.signInWithPhone(server, "13800000015");
        assertTrue(signedIn());
        InApp.refreshProducts();
        // Two minutes pass without a warning. Then warnings count down from 5 to 1 minutes left,
        // each dismissed back to the game, and finally the used-up message appears.
        assertEquals(null, playOneMinute());
        assertEquals(null, playOneMinute());
        for (int left = 5; left > 0; left--) {
            assertEquals("今天还可以玩" + left + "分钟", playOneMinute());
            host.tap("确定");
            assertTrue(host.top() instanceof AppActivity);
        }
        assertEquals("今天的游戏时间已用完", playOneMinute());
        host.tap("休息一下");
        // Resting after the limit leaves no activity on top.
        assertTrue(host.top() == null);
    }

    @Test
    public void bedtimeWarnsThenStops() throws Exception {
        LocalTime now = LocalTime.now();
        // Bedtime 150 s away produces a minutes-left warning. Moving the window start one minute
        // into the past turns the next check into the rest-time message.
        server.protection().setNightWindow(now.plusSeconds(150).toString(), now.plusHours(1).toString());
        host.signInWithPhone(server, "13800000016");
        InApp.refreshProducts();
        assertEquals("距离休息时间还有3分钟", playOneMinute());
        host.tap("确定");
        server.protection().setNightWindow(now.minusMinutes(1).toString(), now.plusHours(1).toString());
        assertTrue(playOneMinute().startsWith("现在是休息时间"));
        host.tap("休息一下");
        assertTrue(host.top() == null);
    }

    @Test
    public void minorPaymentLimitsStopThePurchase() throws Exception {
        host.signInWithPhone(server, "13800000015");
        InApp.refreshProducts();
        NativeCalls.clear();
        // This account is held to the per-purchase limit, so gem_680 is refused. Returning to the
        // game reports one onPurchaseFailed.
        InApp.purchase("gem_680");
        host.waitFor(1000);
        assertTrue(((TextView) host.find("tv_protection_desc")).getText().toString().contains("每笔消费不能超过50元"));
        host.tap("返回游戏");
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());

        com.xiaomi.mgp.sdk.presenter.UserProxy.getInstance().loginUser(host.top());
        host.waitFor(3000);
        // A second account is refused any purchase with the message checked below, and its return
        // to the game fails the purchase too.
        host.signInWithPhone(server, "13800000007");
        NativeCalls.clear();
        InApp.purchase("gem_60");
        host.waitFor(1000);
        assertEquals("小朋友，等你到8周岁才能消费哦", ((TextView) host.find("tv_protection_desc")).getText().toString());
        host.tap("返回游戏");
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());
    }

    @Test
    public void monthlyLimitShowsTheMonthsSpending() throws Exception {
        host.signInWithPhone(server, "13800000017");
        InApp.refreshProducts();
        PayTask.setPaid(true);
        // Five paid gem_680 orders make up this account's spending for the month. The sixth
        // purchase then shows the monthly-limit text with a progress indicator.
        for (int i = 0; i < 5; i++) {
            server.orders().markNextOrderPaid();
            InApp.purchase("gem_680");
            host.waitFor(1000);
            host.tap("支付宝");
            host.waitFor(2000);
        }
        NativeCalls.clear();
        InApp.purchase("gem_680");
        host.waitFor(1000);
        // The paid flag is cleared here because this class has no @After to reset it.
        PayTask.setPaid(false);
        assertTrue(((TextView) host.find("tv_protection_desc")).getText().toString().contains("每月消费不能超过400元"));
        assertTrue(host.find("pb_progress_indicator") != null);
        host.tap("返回游戏");
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());
    }
}
