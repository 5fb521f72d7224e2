/*
 * Callback for the purchase query: whether it worked, and the product ids.
 */
package com.peldadex.sdk.utils.extra;

import java.util.ArrayList;

public interface OnSubscribesQueryCallback {

    void onResult(boolean success, ArrayList<String> skus);
}
