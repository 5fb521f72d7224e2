package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the one-key phone sign-in SDK (a vendor library, not served) and the carrier behind
 * it. By default the device has no SIM: init succeeds and fetching the number fails. A test's own
 * call to setDeviceNumber gives the device a number; then the number is answered masked, and
 * loginAuth answers a token that numberOf resolves to the number, as the carrier does for the
 * SDK's server.
 */
public class OneKeyLoginManager {

    private static final long NETWORK_DELAY_MS = 100;
    private static final OneKeyLoginManager sInstance = new OneKeyLoginManager();
    private static final Map<String, String> tokens = new HashMap<>();
    private static String deviceNumber;

    public static OneKeyLoginManager getInstance() {
        return sInstance;
    }

    public static synchronized void setDeviceNumber(String number) {
        deviceNumber = number;
    }

    /** The carrier's side: the number a login token stands for, or null. */
    public static synchronized String numberOf(String token) {
        return tokens.get(token);
    }

    /**
     * Any appId succeeds here, with no network check, unlike the SDK's init, which checks the app
     * id with the vendor's server before answering.
     */
    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(1022, "init success");
    }

    /**
     * An empty body here, whereas the SDK's clearScripCache drops the number it pre-fetched.
     */
    public void clearScripCache(Context context) {
    }

    /** Answers on a thread of its own after a moment, as the carrier's network does. */
    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(NETWORK_DELAY_MS);
                } catch (InterruptedException e) {
                    return;
                }
                answerPhoneInfo(listener);
            }
        }).start();
    }

    private void answerPhoneInfo(GetPhoneInfoListener listener) {
        String number;
        synchronized (OneKeyLoginManager.class) {
            number = deviceNumber;
        }
        if (number == null) {
            listener.getPhoneInfoStatus(1023, "no SIM card");
            return;
        }
        try {
            listener.getPhoneInfoStatus(1022, new JSONObject()
                    .put("number", number.substring(0, 3) + "****" + number.substring(number.length() - 4))
                    .put("telecom", "CMCC").put("protocolUrl", "about:blank").toString());
        } catch (JSONException e) {
            listener.getPhoneInfoStatus(1023, e.toString());
        }
    }

    /** Answers on the main thread, where the authorization page would close. */
    public void loginAuth(final LoginAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answerLoginAuth(listener);
            }
        });
    }

    private void answerLoginAuth(LoginAuthListener listener) {
        String token = UUID.randomUUID().toString();
        synchronized (OneKeyLoginManager.class) {
            if (deviceNumber == null) {
                listener.getLoginTokenStatus(1023, "no SIM card");
                return;
            }
            tokens.put(token, deviceNumber);
        }
        try {
            listener.getLoginTokenStatus(1000, new JSONObject().put("token", token).toString());
        } catch (JSONException e) {
            listener.getLoginTokenStatus(1023, e.toString());
        }
    }
}
