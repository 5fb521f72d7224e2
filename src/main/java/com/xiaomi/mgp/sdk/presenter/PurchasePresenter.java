/*
 * Builds PaymentModels from PluginParams and sends them to the view. It hands a chosen channel and
 * order to PayProxy, or reports a cancel to the SDK.
 */
package com.xiaomi.mgp.sdk.presenter;

import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.utils.PluginParams;
import com.xiaomi.mgp.sdk.view.IPaymentView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay channel list: the configured channels, paying with one, or cancelling. The list's screen
 * is already closed when a channel is chosen, so the payment runs from the SDK's activity.
 */
public class PurchasePresenter extends BasePresenter<IPaymentView> {

    public PurchasePresenter(IPaymentView view) {
        super(view);
    }

    /** The channels in PAY_TYPES' order. */
    public void loadSupportPayments() {
        List<PaymentModel> models = new ArrayList<>();
        PluginParams plugins = MiGameSdk.getInstance().getPluginParams();
        for (String channel : plugins.getPayTypesList()) {
            // Each entry must be numeric; otherwise Integer.parseInt throws NumberFormatException
            // and no list is shown.
            int channelId = Integer.parseInt(channel);
            // Channels with no pay plugin are dropped. For example, types "3","9" with only plugin
            // 3 give one row.
            if (plugins.getPayPlugins().containsKey(channelId)) {
                models.add(new PaymentModel(channelId));
            }
        }
        mView.refresh(models);
    }

    public void onPurchaseCancel() {
        // The cancel is reported with 52003, -1 and no order.
        MiGameSdk.getInstance().onPayCompleted(52003, -1, null);
    }

    public void onPurchasePay(int channelId, MiGameOrder order) {
        PayProxy.getInstance().payChannel(MiGameSdk.getInstance().getContext(), channelId, order);
    }
}
