/*
 * Encrypts outgoing request bodies and decrypts responses for a Connection subclass, taking a
 * login path or a token path depending on the request URL. createV3RequestParams must run before
 * parseV3Response on the same instance, because it sets the random key, the login flag and the
 * token that parseV3Response uses to pick its decryption key. Login and refresh requests carry a
 * per-request key inside an RSA-encrypted payload. Other requests are AES-encrypted with the
 * token's key and sent with the token attached. refreshToken2Token gets a new token through a
 * second ConnectionV3 and then replays the original request on this one.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.AESEncryption;
import com.xiaomi.mgp.sdk.utils.Base64;
import com.xiaomi.mgp.sdk.utils.MD5;
import com.xiaomi.mgp.sdk.utils.RSAHelper;
import com.xiaomi.mgp.sdk.utils.SharedPreferencesUtil;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionV3 extends Connection {

    // 是否为登录或刷新token请求
    private boolean isLoginRequest;
    /**
     * Per-request AES key made in createV3RequestParams; login payloads send it as clientAesKey,
     * and the login response is decrypted with it.
     */
    private String mRequestRandomKey;
    private MiToken mMiToken;

    // 用于刷新token时，计数。防止循环刷新。
    private int tokenIndex = 0;

    /**
     * The login or refresh response is decrypted with this request's random key; any other
     * response uses the token's AES key, or an empty string when no token was captured.
     */
    private String getFinalAesKey() {
        if (isLoginRequest) {
            return mRequestRandomKey;
        } else {
            return mMiToken == null ? "" : mMiToken.getAesKey();
        }
    }

    /**
     * Login and token refresh share the RSA path; any other URL is treated as a token request.
     */
    private boolean isLoginRequest() {
        return TextUtils.equals(mUrlString, UrlPath.getInstance().login()) || TextUtils.equals(mUrlString, UrlPath.getInstance().refreshToken());
    }

    @Override
    public String createV3RequestParams(JSONObject requestData) {
        Log.d("MiGameSDK", "createV3RequestParams begin");
        // A new key is made on every call from a random UUID, so each login request and its
        // response use their own key.
        mRequestRandomKey = MD5.getMD5_16(UUID.randomUUID().toString().getBytes());
        // The flag is stored in a field because parseV3Response reads it later through
        // getFinalAesKey.
        isLoginRequest = isLoginRequest();
        Log.d("MiGameSDK", "Request is login:" + isLoginRequest);
        mMiToken = MiToken.getInstance();

        // 添加clientAesKey 或 替换token
        try {
            // Login payloads lose any sign field and gain the random key. Other payloads get their
            // token swapped for the server token, but only when a token field is already present.
            if (isLoginRequest) {
                requestData.remove("sign");
                requestData.put("clientAesKey", mRequestRandomKey);
            } else {
                if (mMiToken != null && requestData.has("token")) {
                    requestData.remove("token");
                    requestData.put("token", mMiToken.getServerToken());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // 数据加密
            final String encryptData;
            String rawData = requestData.toString();
            if (isLoginRequest) {
                encryptData = RSAHelper.encryptByPublicKey(rawData, MiGameSdk.getInstance().getServerPublicKey());
            } else {
                // Missing token returns null, while an exception below returns an empty string, so
                // callers can get either failure value.
                if (mMiToken == null) {
                    Log.d("MiGameSDK", "createV3RequestParams token is null 1");
                    return null;
                }
                encryptData = Base64.encode(AESEncryption.Encrypt_CBC(rawData, mMiToken.getAesKey().getBytes()));
            }

            // 添加base参数
            JSONObject baseJsonObject = createBaseParams();
            Log.d("MiGameSDK", "v3 baseJsonObject:"+baseJsonObject);
            baseJsonObject.put("data", encryptData);
            // Token requests put the token in the outer envelope next to the encrypted data and
            // sign with encStrV3; login envelopes are signed with encStr.
            if (!isLoginRequest) {
                if (mMiToken == null) {
                    Log.d("MiGameSDK", "createV3RequestParams token is null 2");
                    return null;
                }
                baseJsonObject.put("token", mMiToken.getServerToken());
                SignUtils.encStrV3(baseJsonObject);
            } else {
                SignUtils.encStr(baseJsonObject);
            }
            Log.d("MiGameSDK", "createV3RequestParams success");
            return baseJsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MiGameSDK", "createV3RequestParams exception");
            return "";
        }
    }

    @Override
    public String parseV3Response(String responseContent) {
        Log.d("MiGameSDK", "parseV3Response begin");
        // Null or empty content returns null; a decode or decrypt failure returns null too.
        if (TextUtils.isEmpty(responseContent)) {
            Log.d("MiGameSDK", "parseV3Response content is null");
            return null;
        }
        try {
            // The body is Base64 text, decoded and then AES-CBC decrypted, e.g. a login reply with
            // the mRequestRandomKey set when the request was built.
            String key = getFinalAesKey();
            byte[] decryptContent = AESEncryption.Decrypt_CBC(Base64.decode2Bytes(responseContent), key.getBytes());
            String rawString = new String(decryptContent, "UTF-8");
            Log.d("MiGameSDK", "parseV3Response success");
            return rawString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs when a token is rejected: it trades the stored refresh token for a new token and
     * replays mRequestData on this connection. It returns null on every path and reports failures
     * through setResult.
     */
    @Override
    public String refreshToken2Token() {
        try {
            Log.d("MiGameSDK", "refreshToken2Token begin");
            // tokenIndex belongs to this instance and is not reset here, so the first call goes
            // from 0 to 1 and refreshes, and a second call clears the token and reports 2003
            // instead of looping.
            if (tokenIndex >= 1) {
                MiToken.reset();
                setResult(2003, null, "用户登录信息过期，请尝试重新登录");
                Log.d("MiGameSDK", "refreshToken2Token index >= 1");
                return null;
            }
            tokenIndex++;
            if(mRequestData !=null){
                String orderId;
                int channelId = mRequestData.optInt("channelId");
                if (mUrlString.equals(UrlPath.getInstance().createOrder())) {
                    orderId = "";
                } else if (mUrlString.equals(UrlPath.getInstance().queryPurchaseLimitsUrl())) {
                    orderId = "";
                    channelId = -9999;
                } else {
                    orderId = "";
                }

                if(!TextUtils.isEmpty(orderId)){
                    Analytics.track(BeanFactory.createOrder(orderId, 1, 510060, "", channelId));
                }
            }

            long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
            long userId = SharedPreferencesUtil.getInstance().getLong("userId", 0);
            String refreshToken = MiToken.getInstance().getRefreshToken();

            JSONObject params = new JSONObject();
            params.put("appid", appId);
            params.put("userId", userId);
            params.put("refreshToken", refreshToken);
            params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().refreshToken()));

            // A separate connection gives the refresh call its own URL and key state, so this
            // connection's request data is left intact; the refresh URL sends it down the RSA
            // path.
            ConnectionV3 connectionV3 = new ConnectionV3();
            connectionV3.setUrlString(UrlPath.getInstance().refreshToken());
            RequestResult result = connectionV3.execute(params, true);
            // Success needs both an OK network status and API code 1; the token is updated before
            // the replay so createV3RequestParams inserts the new server token.
            if (result.mStatus == NetworkSuccessStatus.OK && result.mApiCode == 1) {
                MiToken.updateToken(result.mResponseJson);

                Log.d("MiGameSDK", "refreshToken2Token success");

                execute(mRequestData, true);
            } else {
                // Code 2009 also clears the stored token; any other failure keeps it and only
                // reports the code.
                if (result.mApiCode == 2009) {
                    MiToken.reset();
                    setResult(result.mApiCode, null, "用户登录信息过期，请尝试重新登录");

                    Log.d("MiGameSDK", "refreshToken2Token fail:" + result.mApiCode);
                } else {
                    setResult(result.mApiCode, null, "用户登录信息过期，请尝试重新登录");

                    Log.d("MiGameSDK", "refreshToken2Token fail:" + result.mApiCode);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MiGameSDK", "refreshToken2Token exception");
        }
        return null;
    }
}
