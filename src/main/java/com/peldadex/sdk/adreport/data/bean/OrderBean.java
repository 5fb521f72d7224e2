/*
 * Payload bean for an order, copied field by field from an FcOrderInfo through its Builder.
 * fromFcOrderInfo fills every Builder setter, including uid, which the constructor writes to the
 * uid field inherited from BBean. The class sets no action itself. BeanFactory.createOrderBean
 * sets the action afterwards and overwrites uid.
 */
package com.peldadex.sdk.adreport.data.bean;

import com.peldadex.sdk.adreport.bean.FcOrderInfo;

public class OrderBean extends BBean  {
    private String orderId;
    /**
     * Kept as the int from FcOrderInfo.getPrice(), with no conversion.
     */
    private int price;
    private String currency;// 销售货币币种
    private String productId;//销售的商品编号
    private String productName;//销售的商品名称
    private String roleId;
    private String roleName;
    private String serverId;
    /**
     * Kept as a String and passed through unchanged.
     */
    private String createTime;
    private String payType;

    public OrderBean(Builder builder) {
        orderId = builder.orderId;
        // uid belongs to BBean, not this class; createOrderBean later replaces it through setUid.
        uid = builder.uid;
        productId = builder.productId;
        productName = builder.productName;
        price = builder.price;
        currency = builder.currency;
        roleId = builder.roleId;
        roleName = builder.roleName;
        serverId = builder.serverId;
        createTime = builder.createTime;
        payType = builder.payType;
    }

    public static OrderBean fromFcOrderInfo(FcOrderInfo fcOrderInfo) {
        // Null input gives null. Fields that FcOrderInfo leaves null stay null in the bean.
        if (fcOrderInfo == null) {
            return null;
        }
        return new Builder().setOrderId(fcOrderInfo.getOrderId())
                .setUid(fcOrderInfo.getUid())
                .setProductId(fcOrderInfo.getProductId())
                .setProductName(fcOrderInfo.getProductName())
                .setPrice(fcOrderInfo.getPrice())
                .setCurrency(fcOrderInfo.getCurrency())
                .setRoleId(fcOrderInfo.getRoleId())
                .setRoleName(fcOrderInfo.getRoleName())
                .setServerId(fcOrderInfo.getServerId())
                .setCreateTime(fcOrderInfo.getCreateTime())
                .setPayType(fcOrderInfo.getPayType())
                .build();
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayType() {
        return payType;
    }

    public int getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Carries uid as well as the bean's own fields because uid lives in BBean; it has no action
     * setter, so the action must be set on the built bean.
     */
    public static final class Builder {
        private String orderId;
        private int price;
        private String currency;// 销售货币币种
        private String productId;//销售的商品编号
        private String productName;//销售的商品名称
        private String uid;
        private String roleId;
        private String roleName;
        private String serverId;
        private String createTime;
        private String payType;

        public Builder() {
        }

        /**
         * Each build() makes a new bean from the current values, and the builder stays usable.
         */
        public OrderBean build() {
            return new OrderBean(this);
        }

        public Builder setCreateTime(String createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setCurrency(String currency) {
            this.currency = currency;
            return this;
        }

        public Builder setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        /**
         * If never set, the price stays 0.
         */
        public Builder setPrice(int price) {
            this.price = price;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Builder setRoleName(String roleName) {
            this.roleName = roleName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }
    }
}
