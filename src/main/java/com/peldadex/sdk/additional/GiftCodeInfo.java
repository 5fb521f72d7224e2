/*
 * One gift from a gift code exchange: the name and count taken from an entry of the server's gifts
 * array.
 */
package com.peldadex.sdk.additional;

/**
 * One gift of an exchanged gift code.
 */
public class GiftCodeInfo {

    private final String productName;
    private final int productNum;

    public GiftCodeInfo(String productName, int productNum) {
        this.productName = productName;
        this.productNum = productNum;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductNum() {
        return productNum;
    }
}
