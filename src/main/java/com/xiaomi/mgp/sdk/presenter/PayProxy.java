/*
 * Routes in-game purchases through pay plugins keyed by integer channel id and reports each
 * outcome to the game through deliverPurchaseResult. pay picks the channel, directly when only one
 * plugin is loaded and otherwise through PurchaseActivity. payChannel shows a waiting dialog and
 * asks PayDataManager to create a server order, then startPayment hands the filled-in order to the
 * plugin. A plugin success is confirmed by receipt validation on channel 1, or by an order-state
 * query on other channels, before the listener built in payChannel reports the result and shows a
 * toast. init must run before pay, since payMap starts empty; the waiting fragment and orderQueue
 * are shared across these steps and cleared when a flow ends.
 */
package com.xiaomi.mgp.sdk.presenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.SDKConfigurations;
import com.xiaomi.mgp.sdk.activity.PurchaseActivity;
import com.xiaomi.mgp.sdk.fragment.WaitingFragment;
import com.xiaomi.mgp.sdk.manager.PayDataManager;
import com.xiaomi.mgp.sdk.plugins.pay.IPay;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameProduct;
import com.xiaomi.mgp.sdk.plugins.pay.MiGamePurchase;
import com.xiaomi.mgp.sdk.plugins.pay.OnPurchasePayCallback;
import com.xiaomi.mgp.sdk.plugins.utils.SupplementUtils;
import com.xiaomi.mgp.sdk.utils.PayOrderUtils;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;
import com.xiaomi.mgp.sdk.utils.ViewsClassKey;
import com.peldadex.sdk.analytics.Analytics;
import com.peldadex.sdk.bean.BeanFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayProxy {

	private static PayProxy mInstance;
	/**
	 * Pay plugins keyed by channel id. init replaces this map outright, so every other method sees
	 * an empty map until init has run.
	 */
	private Map<Integer, IPay> payMap = new HashMap<>();
	/**
	 * One dialog fragment reused for every payment: showLoading adds it and dismissLoading removes
	 * it.
	 */
	private WaitingFragment waitingFragment;

	// 存储任务订单数据
	private HashMap<Integer, MiGameOrder> orderQueue = new HashMap<>();

	public static PayProxy getInstance() {
		if (mInstance == null) {
			synchronized (PayProxy.class) {
				if (mInstance == null) {
					mInstance = new PayProxy();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 展示Loading页面
	 */
	private void showLoading(Activity context, int channelId) {
		// The arguments are rebuilt on each call but only applied when the fragment is not already
		// showing, so a second call during a payment keeps the first channel's arguments.
		Bundle args = new Bundle();
		args.putInt("channelId", channelId);
		args.putString("desc", ResourceHelper.getString(context, "migame_pay_paying"));
		if (waitingFragment == null) {
			waitingFragment = new WaitingFragment();
			waitingFragment.setCancelable(false);
		}
		// Returning here avoids adding the same fragment instance twice, which FragmentManager
		// rejects with an IllegalStateException.
		if (waitingFragment.isAdded()) {
			return;
		}
		waitingFragment.setArguments(args);
		FragmentTransaction fragmentTransaction = context.getFragmentManager().beginTransaction();
		fragmentTransaction.add(waitingFragment, "waiting");
		// commitAllowingStateLoss still adds the dialog after the activity has saved its state;
		// such a dialog is not restored if the activity is recreated.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏Loading页面
	 */
	private void dismissLoading() {
		if (waitingFragment != null) {
			waitingFragment.dismissAllowingStateLoss();
		}
	}

	
	/**
	 *发送支付结果到游戏
	 */
	 public void deliverPurchaseResult(int channelId,int code,int status, String orderId) {
		 MiGameSdk.getInstance().onEnterPurchaseCompleted(channelId, code, status, orderId);
	}

	/**
	 * init 初始化Pay
	 */
	public void init() {
		// The map is replaced, not merged, so calling init again drops plugins that are no longer
		// listed in the plugin params.
		payMap = MiGameSdk.getInstance().getPluginParams().getPayPlugins();
		SDKConfigurations sdkConfigurations = MiGameSdk.getInstance().getSdkConfigurations();
		for (Map.Entry<Integer, IPay> entry : payMap.entrySet()) {
			entry.getValue().init(MiGameSdk.getInstance().getContext(), sdkConfigurations);
			Log.d("MiGameSDK", "PayProxy call init --->" + entry.getValue());
		}
	}

	/**
	 * activity简单代理，各自插件处理需要的activity生命周期
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("MiGameSDK", "PayProxy onActivityResult -->" + requestCode);
		// Every plugin receives every result, so each one must ignore request codes that are not
		// its own.
		for (Map.Entry<Integer, IPay> entry : payMap.entrySet()) {
			entry.getValue().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 支付，当支付渠道>1时候，启动支付渠道列表页面，然后根据选择渠道进行
	 * @param context
	 * @param order
	 */
	public void pay(Activity context, final MiGameOrder order) {
		if (payMap.isEmpty()) {
			Log.e("MiGameSDK", "there is no payment,please check your properties");
			return;
		}
		if (order == null) {
			Log.e("MiGameSDK", "order can not be null,please check");
			return;
		}

		int channelCount= payMap.size();
		// The second argument is 0 when a single channel is used directly and 1 when the chooser
		// screen is shown.
		Analytics.track(BeanFactory.createOrder("165.1.0.1.19714", channelCount==1?0:1,""));

		if (channelCount== 1) {
			// With one plugin its only key is the channel: for example, payMap {3: plugin} pays on
			// channel 3 with no selection screen.
			payChannel(context, payMap.keySet().iterator().next(),order);
		} else {
					Intent intent = new Intent(context, PurchaseActivity.class);
						intent.putExtra(ViewsClassKey.CLASS_KEY, ViewsClassKey.KEY_PURCHASE_PAY_VIEW);
						// The order travels to PurchaseActivity as an Intent extra, so MiGameOrder
						// has to be Parcelable or Serializable for this overload to compile.
						intent.putExtra("EXTRA_ORDER_DATA" ,order);
						context.startActivity(intent);
						Analytics.track(BeanFactory.createOrder("165.1.0.1.19715"));
			return;
		}
	}

	/**
	 * 直接支付
	 * @param context
	 * @param channelId
	 * @param order
	 */
	public void payChannel(final Activity context, final int channelId, final MiGameOrder order) {

		// This event is tracked even when the checks below reject the call.
		Analytics.track(BeanFactory.createOrder("165.1.0.1.19716",channelId));

		if (payMap.isEmpty()) {
			Log.d("MiGameSDK", "there is no payment,please check your properties");
			return;
		}
		// An unknown channel id or a null order is only logged; the game receives no result in
		// this case.
		if (!payMap.containsKey(channelId) || order == null) {
			Log.d("MiGameSDK", "params error,please check your channelId or order");
			return;
		}
		// The dialog stays up through order creation and the plugin payment. It is dismissed only
		// in the order-failure, payment-failure, cancel, validation and query callbacks.
		showLoading(context, channelId);
		PayDataManager.getInstance().createOrder(channelId, order, new PayDataManager.OnCreateOrderListener() {

			@Override
			public void onCreateOrderSuccess(final int channelId, JSONObject data, String message) {
				// optString returns an empty string when the reply has no orderId, so the flow
				// continues with an empty id rather than failing.
				String orderId = data.optString("orderId");
				order.setOrderId(orderId);

				Analytics.track(BeanFactory.createOrder("165.64.3.1.2501",0,510049,orderId,channelId));

				order.setOrderId(orderId);
				order.setCreatetime(data.optLong("createtime"));
				order.setExtension(data.optString("extension"));
				order.setChannelId(channelId);

				// This listener is the one that reaches the game. Each branch delivers the result,
				// shows a toast and tracks the outcome, with 0 for success, 1 for failure and 2
				// for cancel.
				startPayment(channelId, order, new OnPurchaseListener() {

					@Override
					public void onPurchaseSuccess(int channelId, int status, int errorCode, MiGamePurchase thirdPurchase) {
						deliverPurchaseResult(channelId,status,errorCode, order.getOrderId());
						Toast.makeText(MiGameSdk.getInstance().getContext(),
								ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_pay_success"),
								Toast.LENGTH_SHORT).show();
						Analytics.track(BeanFactory.createOrder("165.64.3.1.2506",0,errorCode,order.getOrderId(),channelId));
					}

					@Override
					public void onPurchaseFailed(int channelId, int status, int errorCode) {
						deliverPurchaseResult(channelId,status,errorCode, order.getOrderId());
						// Error code 510050 gets the unsupported-channel message instead of the
						// generic failure text.
						if(errorCode == 510050){
							Toast.makeText(MiGameSdk.getInstance().getContext(),
									ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_login_unsupport_channel"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MiGameSdk.getInstance().getContext(),
									ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_pay_failed"),
									Toast.LENGTH_SHORT).show();
						}
						Analytics.track(BeanFactory.createOrder("165.64.3.1.2506",1,errorCode,order.getOrderId(),channelId));
					}

					@Override
					public void onPurchaseCancel(int channelId, int cancel, int errorCode) {
						deliverPurchaseResult(channelId,cancel,errorCode, order.getOrderId());
						Toast.makeText(MiGameSdk.getInstance().getContext(),
								ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_pay_cancel"),
								Toast.LENGTH_SHORT).show();
						Analytics.track(BeanFactory.createOrder("165.64.3.1.2506",2,errorCode,order.getOrderId(),channelId));
					}

				});
				Analytics.track(BeanFactory.createOrder("165.64.3.1.2502",channelId));
			}

			@Override
			public void onCreateOrderFailed(int errcode, int channelId, String errmsg) {
				dismissLoading();
				// 510048 is the default error code. Server codes 2008, 2009 and 2010 are mapped
				// below to 510059 together with the token-expired message.
				int code = 510048;
				String msg = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_pay_failed");
				if (errcode == 2009 || errcode == 2008 || errcode == 2010) {
					msg = ResourceHelper.getString(MiGameSdk.getInstance().getContext(), "migame_refreshtoken_expire");
					code = 510059;
				}
				// No order was created, so the game receives a null order id with status 52002.
				deliverPurchaseResult(channelId,52002,code, null);
				Toast.makeText(MiGameSdk.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
				Analytics.track(BeanFactory.createOrder("165.64.3.1.2501",1,errcode,"",channelId));
			}
		});

		// This is tracked as soon as createOrder returns, which may come before or after its
		// callbacks run.
		Analytics.track(BeanFactory.createOrder("165.64.3.1.2500",channelId));

	}

	public void queryOrder() {
		if (orderQueue.isEmpty()) {
			Log.e("MiGameSDK","the current orderQueue is empty");
			return;
		}

		// Only one entry is checked; if several channels are queued at once, HashMap iteration
		// order decides which one.
		int channelId = orderQueue.keySet().iterator().next();
		MiGameOrder order = orderQueue.get(channelId);
		PayDataManager.getInstance().queryOrder(channelId, order.getOrderId(),
				new PayDataManager.OnQueryOrderListener() {

					@Override
					public void onQueryOrderFinished(int channelId, int code, final String orderId, String msg) {
						// The queue is cleared before any result is delivered, whatever the code.
						orderQueue.clear();
						if(code!=510054){
							deliverPurchaseResult(channelId,code,510055, orderId);
							return;
						}
						deliverPurchaseResult(channelId,code,510055, orderId);
					}
				});
	}

	/**
	 * 查询订单状态并回调支付结果
	 * @param channelId
	 * @param order
	 * @param callback
	 */
	public void queryOrderState(int channelId, MiGameOrder order, final OnPurchaseListener callback) {
		PayDataManager.getInstance().queryOrder(channelId, order.getOrderId(),
				new PayDataManager.OnQueryOrderListener() {
					@Override
					public void onQueryOrderFinished(int channelId, int code, final String orderId, String msg) {
						dismissLoading();
						orderQueue.clear();
						// Only 510054 counts as paid; any other query code is passed to
						// onPurchaseFailed as the error code, with status 52002.
						if(code!=510054){
							callback.onPurchaseFailed(channelId,52002,code);
							return;
						}
						callback.onPurchaseSuccess(channelId,52001,code, null);
					}
				});
	}

	/**
	 * 查询商品信息
	 *
	 * @param products
	 */
	public void queryProducts(List<String> products) {
		// Product queries always go to the plugin registered under channel 1.
		payMap.get(1).queryProducts(MiGameSdk.getInstance().getContext(), products, new OnQueryProductsListener() {
			@Override
			public void onQueryProductsSuccess(int channelId, Map<String, MiGameProduct> products) {
				// Success reports 52011 with the product map, and failure reports 520012 with a
				// null map.
				MiGameSdk.getInstance().onQueryProductsCompleted(52011,products);
			}
			@Override
			public void onQueryProductsFailed(int channelId, String msgInfo) {
				MiGameSdk.getInstance().onQueryProductsCompleted(520012,null);
			}
		});
	}

	/**
	 * 开始调用支付sdk进行支付
	 *
	 * @param channelId
	 * @param order
	 * @param callback
	 */
	public void startPayment(final int channelId, final MiGameOrder order, final OnPurchaseListener callback) {
		if (payMap.isEmpty()) {
			return;
		}

		// The order is kept so that queryOrder can check it later; every terminal callback below
		// clears the queue.
		orderQueue.put(channelId, order);

		payMap.get(channelId).pay(MiGameSdk.getInstance().getContext(), order, new OnPurchasePayCallback() {
			@Override
			public void onPaymentSuccess(int channelId, JSONObject thirdPurchase, String msg) {
				Analytics.track(BeanFactory.createOrder("165.64.4.1.2503",0,510051,order.getOrderId(),channelId));
				// Channel 1 records the purchase and then validates the receipt with the server.
				// Other channels confirm the payment by querying the server order instead.
				if (channelId == 1) {
					try {
						String orderId = thirdPurchase.getString("orderId");
						// If thirdPurchase has no orderId, getString throws and the record is
						// skipped, but the validation below still runs.
						PayDataManager.getInstance().recordPaySuccess(orderId, channelId, thirdPurchase);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					//验证支付凭证
					if (!PayOrderUtils.getStatus()) {
						validatePaymentReceipt(channelId, order, thirdPurchase, callback);
					}else {
						dismissLoading();
						orderQueue.clear();
						callback.onPurchaseFailed(channelId,52002,1001);
					}
				} else {
					queryOrderState(channelId, order, callback);
				}
			}

			@Override
			public void onPaymentFailed(int channelId, int status, String msgInfo) {
				dismissLoading();
				orderQueue.clear();
				callback.onPurchaseFailed(channelId,52002,status);
				Analytics.track(BeanFactory.createOrder("165.64.4.1.2503",1,status,order.getOrderId(),channelId));
			}

			@Override
			public void onPaymentCancel(int channelId, int status, String msgInfo) {
				dismissLoading();
				orderQueue.clear();
				callback.onPurchaseCancel(channelId,52003,status);
				Analytics.track(BeanFactory.createOrder("165.64.4.1.2503",2,status,order.getOrderId(),channelId));
				//渠道1取消支付时检查当前用户的补单
				if(channelId == 1){
					SupplementUtils.checkCurrentUserRestore();
				}
			}
		});
	}

	/**
	 * 去验证支付凭证
	 * @param channelId
	 * @param order
	 * @param thirdPurchase
	 * @param callback
	 */
	private void validatePaymentReceipt(int channelId, final MiGameOrder order, JSONObject thirdPurchase, final OnPurchaseListener callback) {
		PayDataManager.getInstance().validateReceipt(channelId, thirdPurchase, new PayDataManager.OnValidateReceiptListener() {
					@Override
					public void onValidateReceiptFinished(int channelId, int code, String msg, int apiResultCode) {
						dismissLoading();
						// The dialog is dismissed and the queue cleared before the listener runs,
						// so a new payment started from the callback begins from a clean state.
						orderQueue.clear();
						//验证结果非成功时统一认定为失败
						Analytics.track(BeanFactory.createOrder("165.1.0.1.19718",code==510057?0:1,apiResultCode ,order.getOrderId(),channelId));
						// Only 510057 counts as a valid receipt; any other code becomes the
						// failure's error code.
						if ( code != 510057) {
							callback.onPurchaseFailed(channelId,52002,code);
							return;
						}
						callback.onPurchaseSuccess(channelId,52001,code, null);
					}
				});
		// -9999 fills both result slots because no validation outcome exists yet at this point.
		Analytics.track(BeanFactory.createOrder("165.1.0.1.19717",-9999, -9999, order.getOrderId(),channelId));
	}

	/**
	 * In this class the status values are 52001 for success, 52002 for failure and 52003 for
	 * cancel.
	 */
	public interface OnPurchaseListener {
		void onPurchaseSuccess(int channelId,int status,int errorCode, MiGamePurchase thirdPurchase);
		void onPurchaseFailed(int channelId,int status,int errorCode);
		void onPurchaseCancel(int channelId,int status,int errorCode);
	}

	public interface OnQueryProductsListener {
		void onQueryProductsSuccess(int channelId, Map<String, MiGameProduct> products);
		void onQueryProductsFailed(int channelId, String errorMessage);
	}
}
