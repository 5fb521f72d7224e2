/*
 * Sends one JSON request over a process-wide OkHttp client, turns the reply into a RequestResult
 * and posts the outcome to an HttpListener on the main thread. execute uses the URL from
 * setUrlString to choose a path. On the V3 path, subclass hooks build the body and decode the
 * reply. On the older path, the body may be RSA-encrypted, wrapped in base params and signed. Both
 * paths end in the synchronous string doPost. The reply's code and desc then decide what reaches
 * the result and the listener; code 1 means success.
 */
package com.xiaomi.mgp.sdk.utils.net;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.commoncomponent.apimonitor.okhttp.ApiMonitorEventListenerFactory;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.plugins.login.MiToken;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.RSAHelper;
import com.xiaomi.mgp.sdk.utils.SignUtils;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

abstract class Connection {
    private static final int MAX_TRY_COUNT = 3;
    /**
     * Connect and read timeouts, in seconds, applied when the shared client is built.
     */
    private static final int CONN_TIME_OUT = 10;
    private static final int READ_TIME_OUT = 8;

    /**
     * Static and bound to the main looper, so listener callbacks run on the UI thread whichever
     * thread called execute.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private int mTryCount;
    private HttpListener mListener;
    /**
     * Created by the first createOkHttpClient call and reused by every later instance.
     */
    private static OkHttpClient mOkHttpClient;

    private ApiMonitorEventListenerFactory apiMonitorEventListenerFactory = new ApiMonitorEventListenerFactory(null, null);
    protected JSONObject mRequestData;
    protected String mUrlString;

    /**
     * Both flags are recomputed from mUrlString on each execute call, so setUrlString must come
     * first.
     */
    protected boolean isV3Request = false;//是否是新接口
    private boolean needVerifyToken = false;

    private static X509TrustManager trustAllCert = new X509TrustManager() {
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Do Nothing
        }

        // A null or empty chain fails with IllegalArgumentException. Each certificate's validity
        // dates are checked next. The whole chain then goes to the platform default trust manager,
        // whose own exception propagates.
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            Log.i("MiGameSDK","checkServerTrusted start");
            if (chain == null) {
                throw new IllegalArgumentException("Check Server x509Certificates is null");
            }

            if (chain.length <= 0) {
                throw new IllegalArgumentException("Check Server x509Certificates is empty");
            }
            for (X509Certificate x509Certificate : chain) {
                try {
                    x509Certificate.checkValidity();
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new CertificateException("Certificate not valid or trusted.");
                }
            }
            // 校验证书链是否由系统信任的CA签发
            X509TrustManager systemTrustManager = getSystemTrustManager();
            // If no platform trust manager can be found, the chain is rejected.
            if (systemTrustManager == null) {
                throw new CertificateException("Certificate not valid or trusted.");
            }
            systemTrustManager.checkServerTrusted(chain, authType);
            Log.i("MiGameSDK","checkServerTrusted end");
        }

        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    };

    public Connection() {}

    /**
     * Initialising the factory with a null KeyStore loads the platform's default CA store. The
     * first X509TrustManager it offers is returned, or null if the lookup throws.
     */
    private static X509TrustManager getSystemTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The cached client keeps the event listener factory of the instance that built it.
     * Interceptors run in the order added, so RetryInterceptor sees each call before the logging
     * interceptor.
     */
    private OkHttpClient createOkHttpClient() {
        if (mOkHttpClient != null) {
            return mOkHttpClient;
        }

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(
                new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        try {
                            // Lines that look like a JSON object are pretty-printed through
                            // LogUtil. If that throws, the raw line is logged as an error.
                            if (message.startsWith("{")) {
                                LogUtil.printJson("", message);
                            } else {
                                Log.i("MiGameSDK", message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("MiGameSDK", message);
                        }
                    }
                });
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.eventListenerFactory(apiMonitorEventListenerFactory);
        httpClientBuilder.connectTimeout(CONN_TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.readTimeout(READ_TIME_OUT, TimeUnit.SECONDS);
        httpClientBuilder.addInterceptor(new RetryInterceptor());//添加重试拦截器
        httpClientBuilder.addInterceptor(logInterceptor);//打印日志拦截器
        //添加 SLL 连接
        if (Build.VERSION.SDK_INT < 21) {
            // Only below API 21 is the socket factory replaced, using the checking trust manager
            // above; newer versions keep OkHttp's defaults.
            httpClientBuilder.sslSocketFactory(new SSLSocketFactoryCompat(trustAllCert), trustAllCert);
        }

        mOkHttpClient = httpClientBuilder.build();
        return mOkHttpClient;
    }

    /**
     * @param encodedParams 请求体字符串
     */
    private RequestResult doPost(final String encodedParams) {
        // An empty body gives NOT_OK and a null URL gives URL_NONE, both before any call. HTTP 200
        // gives OK and any other code NOT_OK, with the body read in both cases. A socket timeout
        // gives IO_ERROR, and any other exception, including a malformed URL, gives NO_ANYMORE.
        Response response = null;
        RequestResult result = new RequestResult();
        if (TextUtils.isEmpty(encodedParams)) {
            result.mStatus = NetworkSuccessStatus.NOT_OK;
            return result;
        }

        try {
            if (mUrlString == null) {
                result.mStatus = NetworkSuccessStatus.URL_NONE;
                return result;
            }

            URL server = new URL(mUrlString);
            MediaType mediaType = MediaType.parse("application/json");
            OkHttpClient okHttpClient = createOkHttpClient();
            RequestBody requestBody = RequestBody.create(mediaType, encodedParams);
            Request request = new Request.Builder().url(server).post(requestBody).build();

            long start = System.currentTimeMillis();
            // OkHttp's execute() blocks the calling thread until the reply arrives or a timeout
            // fires.
            response = okHttpClient.newCall(request).execute();
            Log.d("MiGameSDK", "Request Time Post:" + (System.currentTimeMillis() - start));
            if (response.code() == 200) {
                result.mStatus = NetworkSuccessStatus.OK;
            } else {
                Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post failed】***");
                Log.e("MiGameSDK", response.code() + " ： rsp code");
                result.mStatus = NetworkSuccessStatus.NOT_OK;
            }
            result.mContent = response.body().string();
        } catch (SocketTimeoutException e) {
            result.mStatus = NetworkSuccessStatus.IO_ERROR;
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Exception error】***");
            result.mStatus = NetworkSuccessStatus.NO_ANYMORE;
        } finally {
            if (response != null) {
                try {
                    response.close();
                    Log.e("TAG", "POST close");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * The plain JSON is RSA-encrypted with the server public key and placed under data beside the
     * base params. The whole object is then signed, so sign also covers appid, timestamp, nonce
     * and sdkVersion.
     */
    private String generateBodyParam(String dataParam) throws JSONException {
        String encryptData = RSAHelper.encryptByPublicKey(dataParam, MiGameSdk.getInstance().getServerPublicKey());
        JSONObject root = createBaseParams();
        root.put("data", encryptData);
        SignUtils.encStr(root);
        return root.toString();
    }

    /**
     * Fills only the returned result; the int overload is the one that notifies the listener,
     * which is why execute calls both.
     */
    private RequestResult setResult(RequestResult result, int code, JSONObject data, String msg) {
        result.mApiCode = code;
        result.mResponseJson = data;
        result.errorMsg = msg;
        return result;
    }

    /**
     * 拼接条件 timestamp nonce sdk_version
     */
    protected JSONObject createBaseParams() throws JSONException {
        // The nonce is derived from mUrlString, so the URL must be set before this runs. timestamp
        // and the nonce's own time come from separate clock reads.
        JSONObject paramRootJsonObj = new JSONObject();
        paramRootJsonObj.put("appid", MiGameSdk.getInstance().getAppId());
        paramRootJsonObj.put("timestamp", System.currentTimeMillis());
        paramRootJsonObj.put("nonce", StampUtils.randstamp(mUrlString));
        paramRootJsonObj.put("sdkVersion", 1);
        return paramRootJsonObj;
    }

    /**
     * @param requestData json格式的请求参数数据
     * @param isEncrypt   请求参数是否经过加密
     * @return 请求结果
     */
    public RequestResult doPost(final JSONObject requestData, final boolean isEncrypt) {
        // A null request becomes an empty body, which gives NOT_OK when isEncrypt is false.
        // Exceptions while encrypting or signing also give NOT_OK. Neither case notifies the
        // listener.
        RequestResult result = new RequestResult();
        try {
            String dataJSONObjStr = "";
            if (requestData != null) {
                dataJSONObjStr = requestData.toString();
            }
            String bodyParam = dataJSONObjStr;
            if (isEncrypt) {
                bodyParam = generateBodyParam(dataJSONObjStr);
            }
            return doPost(bodyParam);
        } catch (Exception e) {
            e.printStackTrace();
            result.mStatus = NetworkSuccessStatus.NOT_OK;
            return result;
        }
    }

    /**
     * Most outcomes post a code to the listener and also copy it into the returned result. The
     * exceptions are a 2003 reply on a token-checked URL and the final unknown-status branch.
     */
    public RequestResult execute(final JSONObject requestData, final boolean isEncrypt) {
        mRequestData = requestData;
        isV3Request = UrlPath.isV3RequestUrl(mUrlString);
        needVerifyToken = UrlPath.needVerifyToken(mUrlString);
        RequestResult result;
        if (isV3Request) {
            // The subclass builds the whole body. A null or empty string is reported as 2009
            // without any network call.
            String data = createV3RequestParams(mRequestData);
            if (TextUtils.isEmpty(data)) {//params error
                setResult(2009, null, "");
                return setResult(new RequestResult(), 2009, null, "");
            }
            result = doPost(data);//3.0新接口
        } else {
            try {//兼容老接口
                // A token field is replaced with MiToken's current server token, and an
                // already-signed request is signed again so sign matches. A null requestData
                // throws here, is caught, and then posts as an empty body.
                if (requestData.has("token") && MiToken.getInstance() != null) {
                    requestData.remove("token");
                    requestData.put("token", MiToken.getInstance().getServerToken());
                    if (requestData.has("sign")) {
                        SignUtils.encStr(requestData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            result = doPost(mRequestData, isEncrypt);
        }

        // A socket timeout in doPost is reported as 404 with the network-error message.
        if (result == null || result.getStatus() == NetworkSuccessStatus.IO_ERROR) {
            setResult(404, null, "网络开小差啦");
            return setResult(result, 404, null, "网络开小差啦");
        }

        if (result != null && result.getStatus() == NetworkSuccessStatus.OK) {
            try {
                JSONObject rsp = new JSONObject(result.getContent());
                // getInt and getString throw when code or desc is missing, which lands in the
                // catch below as 999.
                int retCode = rsp.getInt("code"); // "1" for ok
                String retDesc = rsp.getString("desc"); // description for succ/err

                if (retCode == 1) {
                    // 返回 code 为 1，表示成功
                    JSONObject retDataJson = null;
                    String retDataStr = rsp.getString("data"); // jsonData
                    // A data field that is empty or the literal text null still reports success,
                    // with null JSON.
                    if (!"null".equals(retDataStr) && !TextUtils.isEmpty(retDataStr)) {
                        if (!isV3Request) {
                            // Old-interface data is RSA-decrypted with the client private key,
                            // while V3 data goes through parseV3Response. Either way the output
                            // must be JSON object text, or the catch reports 999.
                            retDataStr = RSAHelper.decryptByPrivateKey(retDataStr, MiGameSdk.getInstance().getClientPrivateKey());

                            retDataJson = new JSONObject(retDataStr);
                            LogUtil.printJson(mUrlString, retDataJson.toString());
                        } else {
                            retDataStr = parseV3Response(retDataStr);
                            retDataJson = new JSONObject(retDataStr);
                            LogUtil.printJson(mUrlString, retDataJson.toString());
                        }
                    } else {
                        Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success】***" + rsp.toString());
                    }
                    setResult(retCode, retDataJson, retDesc);
                    return setResult(result, retCode, retDataJson, null);
                } else {
                    Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                    // On a token-checked URL, code 2003 calls refreshToken2Token and returns the
                    // result with no code copied in and no listener call. On other URLs, 2003 is
                    // an ordinary failure.
                    if (retCode == 2003 && needVerifyToken) {
                        refreshToken2Token();
                    } else {
                        setResult(retCode, null, retDesc);
                        return setResult(result, retCode, null, retDesc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("MiGameSDK", "url：" + mUrlString + "\n***【Post Success but wrong】***" + result.getContent());
                setResult(999, null, "json decode error");
                return setResult(result, 999, null, "json decode error");
            }
        } else if (result != null && result.getStatus() == NetworkSuccessStatus.NOT_OK) {
            // A non-200 HTTP reply or an empty request body is reported as 404.
            setResult(404, null, "网络开小差啦");
            return setResult(result, 404, null, "网络开小差啦");
        } else {
            // URL_NONE and NO_ANYMORE end here. The listener gets 404, but the returned result
            // keeps only its network status.
            setResult(404, null, "未知异常");
            return result;
        }
        return result;
    }

    /**
     * V3 hooks: build the request body from the request JSON, turn the reply's data field into
     * JSON object text, and react to code 2003 on token-checked URLs.
     */
    public abstract String createV3RequestParams(JSONObject jsonObject);

    public abstract String parseV3Response(String responseData);

    public abstract String refreshToken2Token();

    public void setListener(HttpListener listener) {
        this.mListener = listener;
    }

    public void setUrlString(String url) {
        this.mUrlString = url;
    }

    /**
     * Delivery is asynchronous through the main-thread handler. Code 1 goes to onSuccess and any
     * other code to onFailed. mListener is read when the task runs, and if it is null the outcome
     * is dropped.
     */
    protected void setResult(final int code, final JSONObject data, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null)
                    return;
                if (code == 1) {
                    mListener.onSuccess(code, data, msg);
                } else {
                    mListener.onFailed(code, msg);
                }
            }
        });
    }

}
