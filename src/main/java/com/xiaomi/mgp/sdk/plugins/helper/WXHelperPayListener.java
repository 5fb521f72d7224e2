/*
 * Callback through which WXHelperUtil hands a WeChat pay answer to a pay plugin.
 */
package com.xiaomi.mgp.sdk.plugins.helper;

import com.tencent.mm.opensdk.modelpay.PayResp;

public interface WXHelperPayListener {

    void onWXPayCompleted(PayResp resp);
}
