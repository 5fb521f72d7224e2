/*
 * Routes each login result through a real-name check before the game sees it. onLoginResult sends
 * only code 51001 with a non-null user to RealnameProxy; every other result goes straight to
 * MiGameSdk.onLoginCompleted. After a passed check the result is handed on, and a tourist account
 * also gets bind prompts on the main-thread handler. A failed check is reported to the game as
 * 51002 with no user.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.CnConfigsManager;
import com.xiaomi.mgp.sdk.plugins.login.IUserListener;
import com.xiaomi.mgp.sdk.plugins.login.MiGameUser;
import com.xiaomi.mgp.sdk.plugins.protection.OnRealnameCallback;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameConfigs;
import com.xiaomi.mgp.sdk.plugins.protection.RealnameProxy;
import com.xiaomi.mgp.sdk.plugins.protection.activity.ProtectionActivity;
import com.xiaomi.mgp.sdk.utils.ActionTransfor;
import com.xiaomi.mgp.sdk.utils.DataAction;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;

/**
 * The plugin list's iuserRouter: it receives each login result, runs the real-name check, hands
 * the result on to the game and, for a visitor, schedules the bind tips. The login plugins set up
 * their channels on it.
 */
public class CnUserRouter implements IUserListener {

    /**
     * Set by whichever constructor ran last, and lazily by getInstance when none has run.
     */
    private static CnUserRouter sInstance;

    /**
     * Bound to the main looper, so bindTip always runs on the UI thread whatever thread the login
     * answer came on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable, so a single removeCallbacks clears every prompt still pending from an
     * earlier login.
     */
    private final Runnable bindTip = new Runnable() {
        @Override
        public void run() {
            ActionTransfor.post_action_request(MiGameSdk.getInstance().getContext(), ViewsClassKey.KEY_USER_VISITOR_VIEW,
                    ProtectionActivity.class, new DataAction(null), null);
        }
    };

    public CnUserRouter() {
        sInstance = this;
    }

    /**
     * Synchronized so that concurrent first calls create only one router.
     */
    public static synchronized CnUserRouter getInstance() {
        if (sInstance == null) {
            sInstance = new CnUserRouter();
        }
        return sInstance;
    }

    public void setupRouter(int channelId) {
        Log.d("MiGameSDK", "login router set up for channel " + channelId);
    }

    /** A visitor is asked to bind the account after each of the server's touristBindTip minutes of play. */
    private void scheduleBindTips() {
        // Clearing first keeps a second login from stacking its prompts on top of the first
        // login's.
        handler.removeCallbacks(bindTip);
        for (int minutes : CnConfigsManager.getInstance().getBindTipIntervals()) {
            // Every delay counts from this call, not from the previous prompt: intervals 10 and 30
            // post at 600000 and 1800000 ms. The long literal keeps the multiplication from
            // overflowing int for large minute values.
            handler.postDelayed(bindTip, minutes * 60000L);
        }
    }

    @Override
    public void onRouterInit() {
        Log.d("MiGameSDK", "login router ready");
    }

    /** A signed-in player passes the real-name check first; a refusal where it is a must stops the login. */
    @Override
    public void onLoginResult(final int userCode, int code, final MiGameUser user) {
        if (userCode != 51001 || user == null) {
            MiGameSdk.getInstance().onLoginCompleted(userCode, user);
            return;
        }
        RealnameProxy.getInstance().verifyUserRealname(MiGameSdk.getInstance().getContext(), RealnameConfigs.CHECK_P_LOGIN, user, new OnRealnameCallback() {
            @Override
            public void onRealnameSuccess() {
                // The game learns of the login before any prompt is scheduled.
                MiGameSdk.getInstance().onLoginCompleted(userCode, user);
                if (user.isTouristAccount()) {
                    scheduleBindTips();
                }
            }

            @Override
            public void onRealnameFailed(boolean cancel) {
                // The cancel flag is not looked at, so a cancelled check and a failed one reach
                // the game the same way.
                MiGameSdk.getInstance().onLoginCompleted(51002, null);
            }
        });
    }
}
