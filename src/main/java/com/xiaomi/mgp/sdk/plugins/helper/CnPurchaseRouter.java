/*
 * Passes each purchase through two asynchronous checks before PayProxy pays. The first is
 * RealnameProxy's check at the pay point. The second is a server query carrying the app id, the
 * saved userId and the order's amount. A failure at either check ends the purchase by reporting
 * 52002 through MiGameSdk.onPayCompleted. A limit answer instead shows a ProtectionManager alarm,
 * and nothing is reported from here. setupRouter only logs the channel.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import android.app.Activity;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.pay.IPurchaseListener;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.protection.OnRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.ProtectionManager;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameConfigs;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.presenter.PayProxy;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plugin list's ipayRouter: it receives each purchase, runs the real-name check and a minor's
 * payment limits, and starts the payment. The pay plugins set up their channels on it.
 */
public class CnPurchaseRouter implements IPurchaseListener {

    /**
     * The constructor also sets this, so whichever router was built most recently is the one
     * getInstance returns.
     */
    private static CnPurchaseRouter sInstance;

    public CnPurchaseRouter() {
        sInstance = this;
    }

    public static synchronized CnPurchaseRouter getInstance() {
        if (sInstance == null) {
            sInstance = new CnPurchaseRouter();
        }
        return sInstance;
    }

    public void setupRouter(int channelId) {
        Log.d("MiGameSDK", "pay router set up for channel " + channelId);
    }

    /** The player passes the real-name check and a minor's payment limits before paying. */
    @Override
    public void onPurchaseStart(final Activity activity, final MiGameOrder order) {
        // Reads the current user from MiGameUser.get() when the purchase starts; only a passed
        // check goes on to query the limits.
        RealnameProxy.getInstance().verifyUserRealname(activity, RealnameConfigs.CHECK_P_PAY, MiGameUser.get(), new OnRealnameCallback() {
            @Override
            public void onRealnameSuccess() {
                checkPurchaseLimits(activity, order);
            }

            @Override
            public void onRealnameFailed(boolean cancel) {
                // Cancelling and failing are handled the same way: both report 52002 with -1 and
                // no data.
                MiGameSdk.getInstance().onPayCompleted(52002, -1, null);
            }
        });
    }

    /**
     * The server's answer: 0 may pay; 1 is too young to pay; 2 is over the per-order limit; 3 is
     * over the monthly limit. The limits and amounts are in fen.
     */
    private void checkPurchaseLimits(final Activity activity, final MiGameOrder order) {
        JSONObject params = new JSONObject();
        try {
            params.put("appid", MiGameSdk.getInstance().getAppId());
            // Falls back to 0 when no userId is saved.
            params.put("userId", SharedPreferencesUtil.getInstance().getLong("userId", 0L));
            params.put("money", order.getMoney());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpSender.sendAsyncPost(UrlPath.getInstance().queryPurchaseLimitsUrl(), params, new HttpListener() {
            @Override
            public void onSuccess(int code, JSONObject data, String msg) {
                // optInt gives 0 for a missing or non-numeric field, so an answer without
                // limitStatus falls to the default branch and pays, e.g. {"age":15}.
                int age = data.optInt("age");
                switch (data.optInt("limitStatus")) {
                    case 1:
                        ProtectionManager.getInstance().startMinorPayAlarm(activity);
                        break;
                    case 2:
                        // For example, singleLimit 5000 with age 15 shows the per-order alarm with
                        // those two numbers instead of paying.
                        ProtectionManager.getInstance().startMinorOrderAmountAlarm(activity, data.optInt("singleLimit"), age);
                        break;
                    case 3:
                        // monthUsed and monthLimit are passed on exactly as the server sent them;
                        // either one reads 0 if absent.
                        ProtectionManager.getInstance().startMinorPayLimitAlarm(activity, data.optInt("monthUsed"), data.optInt("monthLimit"), age);
                        break;
                    default:
                        PayProxy.getInstance().pay(activity, order);
                        break;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // A failed limits query stops the purchase the same way a failed real-name check
                // does.
                MiGameSdk.getInstance().onPayCompleted(52002, -1, null);
            }
        });
    }
}
