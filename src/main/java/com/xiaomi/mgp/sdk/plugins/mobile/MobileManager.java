/*
 * Picks and runs a phone-number login flow. init fetches remote configs asynchronously and sets
 * mMobileType: if the loginConfig array holds an entry for channel 23 whose subChannel matches
 * shanyanAuth's description, it initializes SYOauthMobile with that entry's appid and appKey, and
 * any other outcome falls back to verfiyCode. login stores the listener, then a background task
 * fetches mobile info and opens MobileActivity. The onGetMobileInfo* methods later deliver the
 * outcome to that stored listener as codes 510011, 510012 or 510013. getVerifyCode and
 * loginVCOauth serve the verification-code path.
 */
package com.xiaomi.mgp.sdk.plugins.mobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.constants.UrlPath;
import com.xiaomi.mgp.sdk.dialogs.ProcessingDialog;
import com.xiaomi.mgp.sdk.optimize.bean.MobileBean;
import com.xiaomi.mgp.sdk.plugins.mobile.constant.MobileType;
import com.xiaomi.mgp.sdk.plugins.mobile.listener.OnGetVerifyCodeListener;
import com.xiaomi.mgp.sdk.plugins.mobile.thirds.SYOauthMobile;
import com.xiaomi.mgp.sdk.utils.AsyncTaskUtils;
import com.xiaomi.mgp.sdk.utils.HttpListener;
import com.xiaomi.mgp.sdk.utils.HttpSender;
import com.xiaomi.mgp.sdk.utils.StampUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手机号登录管理
 *
 */
public class MobileManager{

	private static final String TAG = "MiGameSDK";
    /**
     * Set only inside init's asynchronous callback, so it stays null until the config request
     * finishes.
     */
    private MobileType mMobileType;
	/**
	 * Holds the listener from the latest login call; the onGetMobileInfo* methods report to it, so
	 * a newer login call replaces an earlier listener.
	 */
	private OnMobileListener mMobileListener;

	/**
	 * The holder defers construction until the first getInstance call, and class initialization
	 * guarantees it happens once even across threads.
	 */
	private static class Holder {
		public static final MobileManager mInstance = new MobileManager();
	}

	public static MobileManager getInstance() {
		return Holder.mInstance;
	}

	public MobileBean getMobile()
	{
		return SYOauthMobile.getInstance().getMobile();
	}

	/**
	 * 获取验证码
	 * @param mPhone    手机号
	 * @param handler 结果回调
	 */
	public void getVerifyCode(final String mPhone, final OnGetVerifyCodeListener handler){
		Log.i(TAG, "get verify code start");
		// Read from the SDK configurations under "appid", whereas init uses getAppId.
		final long appId = MiGameSdk.getInstance().getSdkConfigurations().getLong("appid");
		final JSONObject params = new JSONObject();
		try {
			params.put("appid", appId);
			params.put("mobile", mPhone);
			// The area code is fixed to 86 here and in loginVCOauth.
			params.put("areaCode", "86");

			// The nonce is built from the login URL, not from the verify-code URL the request is
			// sent to.
			params.put("nonce", StampUtils.randstamp(UrlPath.getInstance().login()));

		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpSender.sendAsyncPost(UrlPath.getInstance().getVerifyCode(), params, new HttpListener() {
			@Override
			public void onSuccess(int errCode, JSONObject data, String errMsg) {
				//成功
				JSONObject returnData = new JSONObject();
				try {
					// If data has no verifyCode, this throws before any put, and the handler still
					// receives true with an empty JSON object.
					String code = data.getString("verifyCode");
					returnData.put("isSuc", true);
					returnData.put("mobile", mPhone);
					returnData.put("verifyCode", code);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Log.i(TAG, "get verify code success");
				if (handler != null) {
					handler.onResult(true, errCode, ""+returnData.toString());
				}
			}

			@Override
			public void onFailed(int errcode, String errMsg) {
				//失败
				Log.i(TAG, "get verify code failed");
				if (handler != null) {
					// On failure the handler gets an empty string rather than JSON.
					handler.onResult(false, errcode, "");
				}
			}
		});
	}
	public void init(final Activity context){
		final long appId = MiGameSdk.getInstance().getAppId();
		final JSONObject params = new JSONObject();
		try {
			params.put("appid", appId);
			params.put("sdkVersion", "1.8.3");
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpSender.sendAsyncPost(UrlPath.getInstance().fetchConfigs(), params, new HttpListener() {
			@Override
			public void onSuccess(int errCode, JSONObject data, String errMsg) {
				//成功
				if(data != null && !data.isNull("loginConfig")) {
					JSONArray infoArray = data.optJSONArray("loginConfig");
					if(infoArray != null && infoArray.length() != 0) {
						int channelId = -999;
						String subChannel = "";
						String appid = "";
						String appKey = "";
						// Stops at the first matching entry. channelId and subChannel keep the
						// values of the last item examined, so the repeated check after the loop
						// is true only if the loop broke on a match.
						for (int i = 0; i < infoArray.length(); i++) {
							JSONObject item = (JSONObject) infoArray.opt(i);
							channelId = item.optInt("channelId");
							subChannel = item.optString("subChannel");
							if (channelId == 23 && subChannel.equals(MobileType.shanyanAuth.getDesc())) {
								appid = item.optString("appid");
								appKey = item.optString("appKey");
								break;
							}
						}
						// Example: for a single entry with channelId 23 and a subChannel other
						// than shanyanAuth's description, the loop ends without a break, this test
						// fails, and the type falls back to verfiyCode.
						if(channelId == 23 && subChannel.equals(MobileType.shanyanAuth.getDesc())) {
							mMobileType = MobileType.shanyanAuth;
							SYOauthMobile.getInstance().init(context, appid, appKey);

						}else{
							mMobileType = MobileType.verfiyCode;
						}
					}else{
						mMobileType = MobileType.verfiyCode;
					}
				}else{
					mMobileType = MobileType.verfiyCode;
				}
			}

			@Override
			public void onFailed(int errcode, String errMsg) {
				//失败
				Log.e(TAG, "mobile manager get configs failed");
				mMobileType = MobileType.verfiyCode;
			}
		});
	}

	public void login(final Activity context,  OnMobileListener handler){
		mMobileListener = handler;

		// Returns at once; the task opens MobileActivity when it finishes, and the handler hears
		// the outcome only through the onGetMobileInfo* methods.
		AsyncTaskUtils.exeNetWorkTask(new MobileRequestTask(context), new Void[0]);

	}

	/**
	 * With false, this falls back to the MobileActivity path. With true, the handler goes straight
	 * to SYOauthMobile and is not stored in mMobileListener.
	 */
	public void loginSYOauth(Activity context, boolean state, OnMobileListener handler) {
		if (!state) {
			login(context, handler);
		}else{
			SYOauthMobile.getInstance().login(context, handler);
		}
	}

	/**
	 * Sends no request: it builds a payload with empty token fields and loginType "mgpmobile" and
	 * reports it right away with success code 510011.
	 */
	public void loginVCOauth(String mPhone, String mVerificationCode, OnMobileListener handler){

		JSONObject data = new JSONObject();
		try {
			data.put("areaCode", "86");

			data.put("mobile", mPhone);
			data.put("verifyCode", mVerificationCode);
			data.put("token", "");
			data.put("accessToken", "");
			data.put("loginType", "mgpmobile");

		} catch (Exception e) {
			e.printStackTrace();
		}

		if(handler != null) {
			handler.onMobileResult(510011, data, "success");
		}
	}

	/**
	 * The type and msg arguments are ignored; only data is passed on.
	 */
	public void onGetMobileInfoSuccess(MobileType type, JSONObject data, String msg) {
		if(mMobileListener != null) {
			mMobileListener.onMobileResult(510011, data, "success");
		}
	}

	public void onGetMobileInfoFailed(MobileType type, String msg) {
		if(mMobileListener != null) {
			mMobileListener.onMobileResult(510012, null, "failed");
		}
	}

	public void onGetMobileInfoCancel(MobileType type) {
		if(mMobileListener != null) {
			mMobileListener.onMobileResult(510013, null, "cancel");
		}
	}

	/**
	 * Static nested class that holds the Activity and dialog through weak references, so the
	 * pending task does not keep them reachable.
	 */
	public static class MobileRequestTask extends AsyncTask<Void, Void,String> {
		private final WeakReference<Activity> activityWeakReference;
		private WeakReference<ProcessingDialog> dialogWeakReference;
		private MobileBean mInfo;

		public MobileRequestTask(Activity activity) {
			activityWeakReference = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(Void... voids) {
			// Runs off the main thread; the result is kept in mInfo for onPostExecute, and the
			// return value is unused.
			mInfo = SYOauthMobile.getInstance().getMobileInfo();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			Log.i(TAG, "ready to open mobileActivity");
			// Dismisses the dialog from onPreExecute before it launches MobileActivity with the
			// fetched info.
			if (dialogWeakReference != null) {
				ProcessingDialog dialog = dialogWeakReference.get();
				dialog.dismiss();
			}
			MobileActivity.startActivityForResult(activityWeakReference.get(), mInfo);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Creates the dialog on the main thread before the background work starts; it stays
			// shown until onPostExecute.
			if (dialogWeakReference == null) {
				ProcessingDialog dialog = new ProcessingDialog(activityWeakReference.get());
				dialogWeakReference = new WeakReference<>(dialog);
			}
			dialogWeakReference.get().show();
		}
	}
}
