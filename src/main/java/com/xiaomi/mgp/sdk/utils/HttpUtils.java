/*
 * Reports whether the device has a usable network, using Android's ConnectivityManager.
 * isNetworkAvailable caches the manager in a static field on first use. It then chooses a
 * capability check on API 23 and later, or an active-network check below that.
 * isNetworkAvailable_Old checks legacy network types 1 and 0 directly, and checkNetworState_New
 * walks every known network.
 */
package com.xiaomi.mgp.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

public class HttpUtils {
    /**
     * Filled lazily by getConnectivityManager from the first Context passed in; later calls reuse
     * it whatever Context they pass.
     */
    private static ConnectivityManager cmgr;

    public HttpUtils() {
    }

    public static void checkNetworState_New(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if(connectivityManager != null) {
            Network[] networks = connectivityManager.getAllNetworks();
            StringBuilder builder = new StringBuilder();
            int count = networks.length;

            for(int index = 0; index < count; ++index) {
                Network network = networks[index];
                NetworkInfo info = connectivityManager.getNetworkInfo(network);
                // getNetworkInfo can return null for a network, so such entries are skipped rather
                // than dereferenced.
                if (info == null) continue;
                // Entries are appended with no separator, e.g. "WIFI connect is true" followed
                // directly by the next type name.
                builder.append(info.getTypeName()).append(" connect is ").append(info.isConnected());
            }

        }
    }

    private static void getConnectivityManager(Context ctx) {
        if(cmgr == null) {
            cmgr = (ConnectivityManager)ctx.getSystemService("connectivity");
        }

    }

    public static boolean isNetworkAvailable(Context ctx) {
        getConnectivityManager(ctx);
        boolean available = false;
        // getActiveNetwork and getNetworkCapabilities are only called from API 23 on; older
        // devices fall back to getActiveNetworkInfo.
        if(Build.VERSION.SDK_INT >= 23) {
            NetworkCapabilities capabilities = cmgr.getNetworkCapabilities(cmgr.getActiveNetwork());
            // Needs at least one of capabilities 12, 13 or 14 and at least one of transports 0, 1
            // or 4 (NetworkCapabilities constants). A null capabilities object yields false.
            return capabilities == null?false:(capabilities.hasCapability(12) || capabilities.hasCapability(14) || capabilities.hasCapability(13)) && (capabilities.hasTransport(1) || capabilities.hasTransport(0) || capabilities.hasTransport(4));
        } else {
            // Below API 23 the active network must both exist and report connected.
            if(cmgr.getActiveNetworkInfo() != null && cmgr.getActiveNetworkInfo().isConnected()) {
                available = true;
            }

            return available;
        }
    }

    public static boolean isNetworkAvailable_Old(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        if(connectivityManager == null) {
            return false;
        } else {
            // Legacy type 1 is tried first. Only if it is missing or not connected is type 0
            // checked, with the same connected and CONNECTED-state test.
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(1);
            if(networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            } else {
                networkInfo = connectivityManager.getNetworkInfo(0);
                return networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
    }
}
