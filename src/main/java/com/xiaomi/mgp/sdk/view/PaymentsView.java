/*
 * Payment-method picker: reads the order from the intent's EXTRA_ORDER_DATA extra, shows its price
 * and product, and lists payment channels that PurchasePresenter loads after construction and
 * sends through refresh. Choosing a channel or closing finishes the host activity first, then
 * tells the presenter to pay through that channel or to cancel. Without an order, initView returns
 * early and no adapter or click handlers are set up.
 */
package com.xiaomi.mgp.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaomi.mgp.sdk.adapter.PaymentAdapter;
import com.xiaomi.mgp.sdk.model.PaymentModel;
import com.xiaomi.mgp.sdk.plugins.pay.MiGameOrder;
import com.xiaomi.mgp.sdk.presenter.PurchasePresenter;
import com.xiaomi.mgp.sdk.utils.ResourceHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PaymentsView extends BaseView implements IPaymentView {
    private RecyclerView recyclerView;
    private ImageButton closeBtn;
    private TextView priceView;
    private TextView goodsView;
    private PaymentAdapter mAdapter;
    private PurchasePresenter mPresenter;

    public PaymentsView(Activity context, Intent intent) {
        super(context, intent);
        this.initView();

        mPresenter = new PurchasePresenter(this);
        mPresenter.loadSupportPayments();
    }

    private void initView() {
        setGravity(Gravity.CENTER);
        int layout = ResourceHelper.getIdentifier(mContext, "R.layout.migame_view_purchase_payments");
        View view = LayoutInflater.from(mContext).inflate(layout, this);
        priceView = (TextView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_pay_price"));
        goodsView = (TextView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.tv_pay_goods"));
        closeBtn = (ImageButton) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.btn_pay_close"));
        recyclerView = (RecyclerView) view.findViewById(ResourceHelper.getIdentifier(getContext(), "R.id.rv_pay_container"));

        // final so that the item-click listener can capture the order for onPurchasePay.
        final MiGameOrder order = (MiGameOrder) mIntent.getParcelableExtra("EXTRA_ORDER_DATA");
        if (order == null) {
            Log.e("MiGameSDK", "");
            return;
        }

        // 金额以分为单位
        float price = 0;
        if (!TextUtils.isEmpty(order.getMoney())) {
            // Integer.valueOf throws NumberFormatException on non-integer text; "648" gives 648 /
            // 100 = 6.48.
            price = new BigDecimal(Integer.valueOf(order.getMoney())).divide(new BigDecimal(100)).floatValue();
        }
        String goods = "";
        if (!TextUtils.isEmpty(order.getProductName())) {
            // Name and quantity are joined with no separator, e.g. "Gems" and 10 give "Gems10";
            // with no product name the line is empty.
            goods = order.getProductName() + order.getQuantity();
        }
        // The currency type is placed directly before the price, e.g. "CNY" and 6.48 show
        // "CNY6.48".
        priceView.setText("" + order.getCurrencyType() + price);
        goodsView.setText(goods + "");

        closeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity(mContext);
                mPresenter.onPurchaseCancel();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        List<PaymentModel> paymentModels = new ArrayList<>();
        mAdapter = new PaymentAdapter(mContext, paymentModels);
        mAdapter.setClickedListener(new PaymentAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(int channelId) {
                finishActivity(mContext);
                // The captured order and the chosen channel id go to the presenter after the
                // activity is finished.
                mPresenter.onPurchasePay(channelId, order);
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void refresh(List<PaymentModel> models) {
        // Without order data initView returns before the adapter exists.
        if (mAdapter == null) return;
        mAdapter.setModels(models);
    }

    @Override
    public void showToast(String str) {
        // Unlike CenterView, empty or "null" text is not filtered before showing.
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }
}
