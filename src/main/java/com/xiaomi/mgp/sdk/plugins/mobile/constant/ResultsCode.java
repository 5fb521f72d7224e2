/*
 * Three integer outcome codes; cancel is negative, while failure and success are adjacent positive
 * values.
 */
package com.xiaomi.mgp.sdk.plugins.mobile.constant;

/**
 * 登录结果码，分别为失败/成功/取消
 */
public class ResultsCode {

    public static final int Failed = 10080;
    public static final int Succeed = 10081;
    public static final int Cancel = -1;
}
