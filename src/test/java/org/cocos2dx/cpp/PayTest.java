/*
 * Exercises purchases from the game's InApp calls through the SDK's payment screen to the
 * callbacks recorded by NativeCalls. Each test starts SdkServer and signs in by phone. A paid
 * order needs both the channel's paid flag and the server marking the next order paid. Both
 * payment flags are reset after every test so the next one starts unpaid.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.xiaomi.adc.MiAdc;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.db.DBManagerOperation;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private SdkServer server;
    private final GameHost host = new GameHost();

    @Before
    public void signIn() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
        host.startSignedIn(server, "13800000030");
    }

    @After
    public void unpaid() {
        PayTask.setPaid(false);
        MiAdc.setPaid(false);
    }

    /**
     * Starts a purchase and, when a channel is given, checks that the payment screen is on top and
     * taps that channel. With null it only waits, for purchases that never reach the screen. It
     * returns every call recorded so far, so callers clear NativeCalls between buys.
     */
    private List<String> buy(String productId, String channel) throws Exception {
        InApp.purchase(productId);
        host.waitFor(1000);
        if (channel != null) {
            assertTrue(host.top() instanceof PurchaseActivity);
            host.tap(channel);
        }
        host.waitFor(2000);
        return NativeCalls.calls();
    }

    @Test
    public void productListAnswersKnownAndUnknownIds() throws Exception {
        assertEquals("60宝石", InApp.getProductTitle("gem_60"));
        assertEquals("一箱300颗宝石", InApp.getProductDescription("gem_300"));
        assertEquals("￥25.00", InApp.getProductPrice("monthly_card"));
        // getProductPriveValue gives the price as a number, 6.0 for gem_60. Unknown ids give an
        // empty title and 0.
        assertEquals(6.0f, InApp.getProductPriveValue("gem_60"), 0.001f);
        assertEquals("", InApp.getProductTitle("none"));
        assertEquals(0f, InApp.getProductPriveValue("none"), 0f);
    }

    @Test
    public void paidOrderReachesTheGameAndIsRestored() throws Exception {
        PayTask.setPaid(true);
        server.orders().markNextOrderPaid();
        // A paid order gives exactly one success callback, naming the product.
        assertEquals(Arrays.asList("InApp.onPurchaseSuccessful(gem_60)"), buy("gem_60", "支付宝"));

        NativeCalls.clear();
        // Both restore queries report the owned gem_60 again, with one success callback each.
        InApp.queryPurchase();
        ChinaSDK.ownedPurchases();
        assertEquals(Collections.nCopies(2, "InApp.onPurchaseSuccessful(gem_60)"), NativeCalls.calls());
    }

    @Test
    public void miPayPaidOrderReachesTheGame() throws Exception {
        MiAdc.setPaid(true);
        server.orders().markNextOrderPaid();
        assertEquals(Arrays.asList("InApp.onPurchaseSuccessful(gem_300)"), buy("gem_300", "小米支付"));
    }

    @Test
    public void unpaidChannelsFail() throws Exception {
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), buy("gem_60", "支付宝"));
        NativeCalls.clear();
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), buy("gem_60", "微信支付"));
        NativeCalls.clear();
        // The channel flag alone is not enough: without the server marking the order paid, the
        // purchase still fails.
        MiAdc.setPaid(true);
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), buy("gem_60", "小米支付"));
    }

    @Test
    public void cancelUnknownProductAndFailedOrderCreationFail() throws Exception {
        InApp.purchase("gem_60");
        host.waitFor(1000);
        // Closing the payment screen counts as a failed purchase.
        host.tap("btn_pay_close");
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());

        NativeCalls.clear();
        // An unknown product fails without the payment screen, hence the null channel.
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), buy("gem_9999", null));

        NativeCalls.clear();
        InApp.purchase("gem_60");
        host.waitFor(1000);
        // Expiring logins after the screen opened makes the purchase fail once a channel is
        // chosen.
        server.accounts().expireLogins();
        host.tap("支付宝");
        host.waitFor(2000);
        assertEquals(Arrays.asList("InApp.onPurchaseFailed()"), NativeCalls.calls());
    }

    @Test
    public void storedReceiptIsSentAgainAtStart() throws Exception {
        PayTask.setPaid(true);
        server.orders().markNextOrderPaid();
        buy("gem_60", "支付宝");
        String orderId = server.orders().lastOrderId();
        // Records a paid receipt for the last order as still to send. After the next start and
        // 2000 ms, the stored record list must be empty.
        DBManagerOperation.recordPaySuccess(orderId, 1, new JSONObject().put("orderId", orderId));
        assertEquals(1, DBManagerOperation.queryAllSendPaySuccessRecord().size());

        host.start();
        host.waitFor(2000);
        assertEquals(0, DBManagerOperation.queryAllSendPaySuccessRecord().size());
    }
}
