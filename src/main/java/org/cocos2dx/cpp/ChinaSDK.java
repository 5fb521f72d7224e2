/*
 * Connects game code to the PeldaDex platform SDK through static methods. The analytics event
 * calls and the ad calls do nothing, while exit, gift-code redemption, behavior reporting,
 * remote-config loading and owned-purchase queries forward to the PeldaDexPlatform singleton.
 * Results come back on SDK listeners, which hand them to AppActivity callbacks or, for exit, to
 * the native onShouldShowExitConfirmDialog. The SDK calls that need an Activity use
 * AppActivity.appActivityInstance, so that field must be set before those methods run.
 */
package org.cocos2dx.cpp;

import android.util.Log;

import com.peldadex.sdk.additional.GiftCodeInfo;
import com.peldadex.sdk.additional.listener.PeldaDexGiftCodeListener;
import com.peldadex.sdk.additional.listener.PeldaDexKrvConfigListener;
import com.peldadex.sdk.platform.PeldaDexExitListener;
import com.peldadex.sdk.platform.PeldaDexPlatform;

import java.util.List;

public class ChinaSDK {

    public static void EventCustom(String name, String param) {
        return;
    }

    public static void EventBeginMission(String name) {
        return;
    }

    public static void EventCompletedMission(String name) {
        return;
    }

    public static void EventFailMission(String name, String param) {
        return;
    }

    public static void EventRewardStone(String name, String param) {
        return;
    }

    public static void EventPurchaseStone(String name, String count, String param) {
        return;
    }

    public static void EventUseItem(String name, String count, String param) {
        return;
    }

    /**
     * Implemented natively and called from exitGame's listener, which discards the boolean it
     * returns.
     */
    public static native boolean onShouldShowExitConfirmDialog();

    /**
     * Starts the SDK's exit flow; the process is not ended here, since exitGameConfirmed does
     * that.
     */
    public static void exitGame() {
        PeldaDexPlatform.getInstance().exitSDK(new PeldaDexExitListener() {
            @Override
            public void onGameExit() {
                onShouldShowExitConfirmDialog();
            }
        });
    }

    public static void exitGameConfirmed() {
        Log.d("ChinaSDK", "xiaomi: exiting game confirmed...");
        // Finishes the activity first, then ends the process with status 0, so nothing after this
        // line runs.
        AppActivity.appActivityInstance.finish();
        System.exit(0);
    }

    public static void showInterstitialAd() { }
    public static void showVideoAd() { }

    public static void redeem(String btnCommit) {
        // On success AppActivity gets one onRedeemCodeStart, one onRedeemCodeGift per returned
        // GiftCodeInfo, then one onRedeemCodeEnd, and an empty list yields start and end with no
        // gifts; on failure only onRedeemCodeError is sent, carrying the SDK's integer code.
        PeldaDexPlatform.getInstance().exchangeGiftCode(AppActivity.appActivityInstance, btnCommit, new PeldaDexGiftCodeListener() {
            @Override
            public void onSuccess(List<GiftCodeInfo> giftCodeInfos) {
                AppActivity.onRedeemCodeStart();
                for (GiftCodeInfo info : giftCodeInfos) {
                    AppActivity.onRedeemCodeGift(info.getProductName(), info.getProductNum());
                }
                AppActivity.onRedeemCodeEnd();
            }

            @Override
            public void onFailed(int i) {
                Log.e("exchangeGiftCode", "exchangeGiftCode failed: " + i);
                AppActivity.onRedeemCodeError(i);
            }
        });
    }

    public static void reportGameBehavior(String type, String data) {
        // Only type and the final data argument are passed on; the three middle arguments are
        // null.
        PeldaDexPlatform.getInstance().gameBehavior(type, null, null, null, data);
    }

    public static void refreshRemoteConfig() {
        Log.d("ChinaSDK", "xiaomi: refreshing remote config...");
        PeldaDexPlatform.getInstance().loadKrvConfig(AppActivity.appActivityInstance, new PeldaDexKrvConfigListener() {
            @Override
            public void onResult(int code, String data) {
                // Only result code 1 is handled; for any other code nothing is logged and
                // onLoadKrvConfigComplete is never called, so the caller gets no signal at all.
                if (code == 1) {
                    Log.d("ChinaSDK", "xiaomi: refreshing remote config... DONE");
                    Log.d("ChinaSDK", data);
                    AppActivity.onLoadKrvConfigComplete(data);
                }
            }
        });
    }

    public static void ownedPurchases() {
        // No listener is given, so this method only asks the SDK to look up owned purchases and
        // receives nothing back.
        PeldaDexPlatform.getInstance().ownedPurchases(AppActivity.appActivityInstance);
    }

    public static void supplementPurchase() {
    }

    public static void openPrivacyPolicy() {
    }
}
