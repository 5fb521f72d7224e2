/*
 * Builds the report payload beans and the envelope that wraps them. The create*Bean methods each
 * make one payload. createDBean pairs a list of payloads with a header from createHBean and copies
 * the first payload's action onto that header. Until ReportHelper reports the custom privacy
 * policy as accepted, the header carries only d0.a.a() and the media channel. After that it adds
 * OS, app and device fields read from c, the language, the first non-loopback IPv4 address and two
 * user-agent strings. Both branches throw IllegalStateException when d0.a is null.
 */
package com.peldadex.sdk.adreport.data.bean;

import android.os.Build;
import android.util.Log;

import com.peldadex.sdk.adreport.ReportHelper;
import com.peldadex.sdk.adreport.bean.FcAdInfo;
import com.peldadex.sdk.adreport.bean.FcOrderInfo;
import com.peldadex.sdk.adreport.c;
import com.peldadex.sdk.adreport.d0;
import com.peldadex.sdk.adreport.enu.HeartBeatType;
import com.peldadex.sdk.adreport.enu.ReportType;
import com.peldadex.sdk.adreport.utils.SdkUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class BeanFactory {

    public static HBean createHBean() {
        if (!ReportHelper.getInstance().isCustomPrivacyPolicyAccepted()) {
            HBean.Builder builder = new HBean.Builder();
            if (d0.a == null) {
                throw new IllegalStateException("Please call VisitorID.init() first");
            }
            builder.setDid(d0.a.a());
            builder.setMediaChannel(ReportHelper.getInstance().getFcChannel());
            return builder.build();
        } else {
            // Values are read from c at call time. c.i_2 and c.l are filled by OaidTask and
            // UserAgentTask; if those have not run yet, the header carries whatever c held before.
            HBean.Builder builder = new HBean.Builder()
                    .setOs("android")
                    .setOsVersion(c.g)
                    .setAppVersion(c.j)
                    .setUa(c.b)
                    .setDevice(c.h)
                    .setDeviceType(Build.MANUFACTURER.toLowerCase())
                    .setImei(c.c)
                    .setOaid(c.i_2)
                    .setAndroidId(c.e)
                    .setMac(c.d)
                    .setLang(SdkUtils.getLang())
                    .setCountry(c.f);
            String ipAddr = "";
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                // take the first non-loopback IPv4 address of an interface that is up
                searchLoop:
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    if (intf.isUp()) {
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress()) {
                                String sAddr = inetAddress.getHostAddress();
                                boolean isIPv4 = sAddr.indexOf(':') < 0;
                                if (isIPv4) {
                                    ipAddr = sAddr;
                                    // The labelled break leaves both loops at the first match, so
                                    // interface order decides which address is sent.
                                    break searchLoop;
                                }
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                // On failure the header is sent with an empty local IP.
                Log.w("NetworkInformation", "getIPAddress: ", ex);
            }
            builder.setLocalIp(ipAddr).setMediaChannel(ReportHelper.getInstance().getFcChannel());
            if (d0.a == null) {
                throw new IllegalStateException("Please call VisitorID.init() first");
            }
            builder.setDid(d0.a.a()).setSdkVersion(ReportHelper.getInstance().getSdkVersion());
            builder.setWebviewUA(c.l).setClientUA(c.k);
            return builder.build();
        }
    }

    /**
     * heartbeatType is sent as its toString() value.
     */
    public static BBean createHeartbeatBean(String uid, String sessionId, HeartBeatType heartbeatType, int heartbeatInterval, int heartbeatIndex) {
        return new HeartbeatBean.Builder()
                .setUid(uid)
                .setSessionId(sessionId)
                .setHeartbeatType(heartbeatType.toString())
                .setHeartbeatInterval(heartbeatInterval)
                .setHeartbeatIndex(heartbeatIndex).build();
    }

    public static OpenBean createOpenBean() {
        return new OpenBean();
    }

    public static BBean createRegisterBean(String uid, String sessionId) {
        return new RegisterBean(uid, sessionId);
    }

    public static BBean createLoginBean(String uid, String sessionId) {
        return new LoginBean(uid, sessionId);
    }

    /**
     * The action comes from reportType, so one method serves every order report type. The uid
     * passed here replaces the one copied from orderInfo.
     */
    public static BBean createOrderBean(ReportType reportType, String uid, FcOrderInfo orderInfo) {
        if (orderInfo == null) {
            return null;
        }
        BBean orderBean = OrderBean.fromFcOrderInfo(orderInfo);
        if (orderBean != null) {
            orderBean.setAction(reportType.getName());
            orderBean.setUid(uid);
        }
        return orderBean;
    }

    public static BBean createAdDataBean(String uid, FcAdInfo adInfo) {
        if (adInfo == null) {
            return null;
        }
        BBean adDataBean = AdDataBean.fromAdInfo(adInfo);
        if (adDataBean != null) {
            adDataBean.setUid(uid);
        }
        return adDataBean;
    }

    public static BBean createCustomDataBean(String action, String params) {
        return new CDataBean(action, params);
    }

    /**
     * Agreement maps to grantStatus 1 and refusal to 2.
     */
    public static BBean createPBean(boolean isAgree) {
        return new PBean(isAgree ? 1 : 2);
    }

    public static DBean createDBean(BBean das) {
        if (das == null) {
            return null;
        }
        // Wraps one bean in a single-item list so both overloads share the header logic.
        List<BBean> subList = new ArrayList<>(1);
        subList.add(das);
        return createDBean(subList);
    }

    public static DBean createDBean(List<BBean> dataList) {
        // When SdkUtils.isEmpty reports the list as empty, this returns null without building a
        // header, so the d0.a check is not reached.
        if (SdkUtils.isEmpty(dataList)) {
            return null;
        }
        HBean hBean = createHBean();
        // The header takes only the first bean's action; for example, a list starting with an
        // OpenBean gives the header OPEN's name, and later beans' actions are ignored.
        hBean.setAction(dataList.get(0).getAction());
        return new DBean(hBean, dataList);
    }
}
