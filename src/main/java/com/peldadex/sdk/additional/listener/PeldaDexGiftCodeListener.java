/*
 * Callback for a gift code exchange: the list of gifts, or the server's failure code.
 */
package com.peldadex.sdk.additional.listener;

import com.peldadex.sdk.additional.GiftCodeInfo;

import java.util.List;

public interface PeldaDexGiftCodeListener {

    void onSuccess(List<GiftCodeInfo> giftCodeInfos);

    void onFailed(int code);
}
