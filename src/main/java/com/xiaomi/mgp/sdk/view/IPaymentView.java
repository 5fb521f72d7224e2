/*
 * The payment view, refreshed with the pay channel rows.
 */
package com.xiaomi.mgp.sdk.view;

import com.xiaomi.mgp.sdk.model.PaymentModel;

import java.util.List;

public interface IPaymentView extends IBaseView {

    void refresh(List<PaymentModel> models);
}
