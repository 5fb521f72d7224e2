/*
 * Passes each intent that reaches this activity to the API object held by WXHelperUtil, which
 * calls back onReq or onResp here. onResp hands the result to WXHelperUtil's onResp and then
 * closes the activity.
 */
package org.cocos2dx.cpp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.xiaomi.mgp.sdk.plugins.helper.WXHelperUtil;

/**
 * Where WeChat returns after a payment: it hands WeChat's answer to the SDK and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXHelperUtil.getInstance().getIwxapi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent() calls return it rather than the intent
        // that first launched the activity.
        setIntent(intent);
        WXHelperUtil.getInstance().getIwxapi().handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored. Only responses are forwarded.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WXHelperUtil.getInstance().onResp(resp);
        finish();
    }
}
