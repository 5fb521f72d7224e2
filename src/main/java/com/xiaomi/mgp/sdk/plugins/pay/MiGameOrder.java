/*
 * Holds one purchase order's fields and carries them between Android components through a Parcel.
 * Two orders are treated as the same order when their order IDs match. The Parcel constructor and
 * writeToParcel must handle the same fields in the same sequence.
 */
package com.xiaomi.mgp.sdk.plugins.pay;

import android.os.Parcel;
import android.os.Parcelable;

public class MiGameOrder implements Parcelable {
    private String orderId; // 订单号
    private long createtime; // 订单创建时间
    private String productId;   // 道具ID
    private String productName;
    private String productDesc;
    private String quantity;
    private String money; // 金额，分
    private String extraInfo;
    private String cpOrderId;
    private String cpTransparent;
    private String extension;

    private String currencyType;
    /**
     * Starts at -1 for orders built with the no-argument constructor; the Parcel constructor
     * overwrites it with the stored value.
     */
    private int channelId=-1;
    /**
     * Not written to or read from the Parcel, so an order rebuilt from a Parcel has stateCode 0.
     */
    private int stateCode; // 订单状态

    public MiGameOrder() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel values carry no names,
     * so adding, removing or reordering a field on only one side shifts every later value into the
     * wrong field.
     */
    protected MiGameOrder(Parcel in) {
        orderId = in.readString();
        createtime = in.readLong();
        productId = in.readString();
        productName = in.readString();
        productDesc = in.readString();
        quantity = in.readString();
        money = in.readString();
        extraInfo = in.readString();
        cpOrderId = in.readString();
        cpTransparent = in.readString();
        extension = in.readString();
        currencyType = in.readString();
        channelId = in.readInt();
    }

    /**
     * Two orders are equal when their orderId values match, including when both are null; every
     * other field, such as money or productId, is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        MiGameOrder miGameOrder = (MiGameOrder) o;

        return orderId != null ? orderId.equals(miGameOrder.orderId)
                : miGameOrder.orderId == null;
    }

    /**
     * Uses orderId alone, matching equals, so equal orders share a hash code and a null orderId
     * hashes to 0.
     */
    @Override
    public int hashCode() {
        return orderId != null ? orderId.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeLong(createtime);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(quantity);
        dest.writeString(money);
        dest.writeString(extraInfo);
        dest.writeString(cpOrderId);
        dest.writeString(cpTransparent);
        dest.writeString(extension);
        dest.writeString(currencyType);
        dest.writeInt(channelId);
    }

    /**
     * Lets Android rebuild orders, and arrays of them, from a Parcel by delegating to the
     * protected Parcel constructor.
     */
    public static final Creator<MiGameOrder> CREATOR = new Creator<MiGameOrder>() {
        @Override
        public MiGameOrder createFromParcel(Parcel in) {
            return new MiGameOrder(in);
        }

        @Override
        public MiGameOrder[] newArray(int size) {
            return new MiGameOrder[size];
        }
    };

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getCpTransparent() {
        return cpTransparent;
    }

    public void setCpTransparent(String cpTransparent) {
        this.cpTransparent = cpTransparent;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMoney() {
        return money;
    }

    /**
     * MIPay.pay parses this value with Integer.parseInt and divides it by 100, so it must be a
     * plain integer string.
     */
    public void setMoney(String money) {
        this.money = money;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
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

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

}
