/*
 * Plain holder of a purchase that the game fills through setters; PeldaDexPlatform.pay copies
 * every field into a MiGameOrder, turning the count into text and the price into fen.
 */
package com.peldadex.sdk;

/**
 * What the game buys: the product, its price in yuan and the game's own order id.
 */
public class PayParams {

    /**
     * Given to the order as its cp order id; the pay result the game receives names only the
     * product, not this id.
     */
    private String gameOrderId;
    /**
     * Sent as its decimal text for the order's quantity; 0 if never set.
     */
    private int buyNum;
    /**
     * In yuan; pay multiplies by 100 and rounds, so 6.0 becomes "600".
     */
    private double price;
    private String productId;
    private String productName;
    private String productDesc;
    private String currencyType;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }
}
