/*
 * Static factories for analytics events: each picks the kind (login, view, click, expose, bind,
 * order), and each overload builds on a shorter one and adds one group of keys. Every event also
 * carries eventId and time from the BaseEntity constructor.
 */
package com.peldadex.sdk.bean;

/**
 * Builds the SDK's analytics events. Status is 0 for success, 1 for failure and 2 for cancel.
 */
public class BeanFactory {

    public static BaseEntity createLogin(String eventId) {
        return new BaseEntity("login", eventId);
    }

    public static BaseEntity createLogin(String eventId, int channelId) {
        // Example: createLogin("x", 3) holds kind login, eventId x, the time and channelId 3.
        return createLogin(eventId).put("channelId", channelId);
    }

    public static BaseEntity createLogin(String eventId, int status, String desc) {
        return createLogin(eventId).put("status", status).put("desc", desc);
    }

    public static BaseEntity createLogin(String eventId, int status, int code) {
        return createLogin(eventId).put("status", status).put("code", code);
    }

    public static BaseEntity createLogin(String eventId, int status, String desc, int channelId) {
        // Chains through the status-and-desc form, so the event holds status, desc and channelId.
        return createLogin(eventId, status, desc).put("channelId", channelId);
    }

    public static BaseEntity createLogin(String eventId, int status, int code, int channelId) {
        return createLogin(eventId, status, code).put("channelId", channelId);
    }

    /**
     * The fullest login form: status, desc, channelId and type.
     */
    public static BaseEntity createLogin(String eventId, int status, String desc, int channelId, int type) {
        return createLogin(eventId, status, desc, channelId).put("type", type);
    }

    public static BaseEntity createView(String eventId) {
        return new BaseEntity("view", eventId);
    }

    public static BaseEntity createClick(String eventId) {
        return new BaseEntity("click", eventId);
    }

    public static BaseEntity createClick(String eventId, int channelId) {
        return createClick(eventId).put("channelId", channelId);
    }

    /**
     * There is only this form, so every expose event carries a type.
     */
    public static BaseEntity createExpose(String eventId, int type) {
        return new BaseEntity("expose", eventId).put("type", type);
    }

    public static BaseEntity createBind(String eventId) {
        return new BaseEntity("bind", eventId);
    }

    public static BaseEntity createBind(String eventId, int channelId) {
        return createBind(eventId).put("channelId", channelId);
    }

    public static BaseEntity createOrder(String eventId) {
        return new BaseEntity("order", eventId);
    }

    public static BaseEntity createOrder(String eventId, int channelId) {
        return createOrder(eventId).put("channelId", channelId);
    }

    public static BaseEntity createOrder(String eventId, int status, String desc) {
        return createOrder(eventId).put("status", status).put("desc", desc);
    }

    /**
     * Unlike the three-argument form, this takes a numeric code instead of desc and builds on the
     * channel form: channelId, status, code and orderId.
     */
    public static BaseEntity createOrder(String eventId, int status, int code, String orderId, int channelId) {
        return createOrder(eventId, channelId).put("status", status).put("code", code).put("orderId", orderId);
    }
}
