/*
 * Process-wide singleton that fans every reporting callback out to a list of reporters. init must
 * run first: it creates the list holding one AdReport and calls p.a(false), and until then every
 * forwarding method returns at once because the list is null. More reporters are appended through
 * updateTtReport, which has no effect before init. Each event visits reporters in insertion order,
 * so the AdReport added by init sees it before any reporter added later.
 */
package com.peldadex.sdk.adreport.plugin;

import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.bean.FcOrderInfo;
import com.peldadex.sdk.adreport.g;
import com.peldadex.sdk.adreport.p;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReportManager implements g {


    // 单例模式
    private ReportManager() {

    }

    // 单例模式
    private static ReportManager mInstance = null;
    /**
     * Null until init; every forwarding method tests it and does nothing while it is null.
     */
    private List<g> mIPointList;

    // 获取管理器的唯一实例
    public static ReportManager getInstance() {

        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer one from each building an
        // instance.
        if (mInstance == null) {
            synchronized (ReportManager.class) {
                if (mInstance == null) {
                    mInstance = new ReportManager();
                }
            }
        }
        return mInstance;
    }

    public void init() {
        // A fresh list on each call, so calling init a second time discards any reporters added
        // earlier through updateTtReport.
        mIPointList = new ArrayList<>();
        // Building AdReport here is what initialises DataSDK, so that setup happens inside init.
        mIPointList.add(new AdReport());
        p.a(false);
    }

    @Override
    public void onInit() {
        if (mIPointList == null) {
            return;
        }

        // Reporters are called one after another in list order; an exception thrown by one ends
        // the loop, and the reporters after it miss that event.
        for (g iPoint : mIPointList) {
            iPoint.onInit();
        }
    }

    @Override
    public void onResume() {

        if (mIPointList == null) {
            return;
        }
        for (g iPoint : mIPointList) {
            iPoint.onResume();
        }
    }

    @Override
    public void onPause() {

        if (mIPointList == null) {
            return;
        }
        for (g iPoint : mIPointList) {
            iPoint.onPause();
        }
    }

    @Override
    public void onDestory() {

        if (mIPointList == null) {
            return;
        }
        for (g iPoint : mIPointList) {
            iPoint.onDestory();
        }
    }

    @Override
    public void onLoginFinished(String id, String type, boolean isSuccess) {
        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.onLoginFinished(id, type, isSuccess);
        }
    }

    @Override
    public void onLogout() {

        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.onLogout();
        }
    }

    @Override
    public void onRegister(String id, String type, boolean isSuccess) {

        if (mIPointList == null)
            return;
        for (g iPoint : mIPointList) {
            iPoint.onRegister(id, type, isSuccess);
        }
    }

    @Override
    public void reportAdData(String eventID, FcAdInfo fcAdInfo) {

        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.reportAdData(eventID, fcAdInfo);
        }
    }

    @Override
    public void onCreateOrder(String orderID, FcOrderInfo fcOrderInfo) {

        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.onCreateOrder(orderID, fcOrderInfo);
        }
    }

    @Override
    public void onPurchaseFinished(String orderID, FcOrderInfo fcOrderInfo, boolean isSuccess) {
        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.onPurchaseFinished(orderID, fcOrderInfo, isSuccess);
        }
    }

    @Override
    public void reportCustom(String eventID, JSONObject data) {
        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.reportCustom(eventID, data);
        }
    }

    @Override
    public void reportCustom(String eventID, String data) {
        if (mIPointList == null)
            return;

        for (g iPoint : mIPointList) {
            iPoint.reportCustom(eventID, data);
        }
    }

    public void updateTtReport(g report) {
        if (mIPointList != null) {
            // No duplicate check: adding the same reporter twice makes it receive each event
            // twice.
            mIPointList.add(report);
        }
    }
}
