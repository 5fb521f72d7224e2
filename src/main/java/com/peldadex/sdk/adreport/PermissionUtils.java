/*
 * Decides whether to ask for READ_PHONE_STATE and, when it must ask, does so through
 * PermissionActivity while blocking the calling thread. requestAppPermission skips asking on API
 * 29 and above, when the permission is already held, or when the stored "permission_status" flag
 * in c0.a() is false. Otherwise it registers a callback in ActionTransfor.a under the DataAction's
 * a and starts PermissionActivity with that DataAction. It then waits on a latch that
 * FcBaseActivity.completeAction releases through that callback.
 */
package com.peldadex.sdk.adreport;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.peldadex.sdk.adreport.activity.PermissionActivity;
import com.peldadex.sdk.adreport.utils.ActionTransfor;

import java.util.concurrent.CountDownLatch;

public class PermissionUtils {

    /**
     * Checked before asking and requested by PermissionActivity; it holds a single entry.
     */
    public final static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * 授权权限sdk29以下使用,sdk29以上使用隐私授权
     */
    public static void requestAppPermission(final Activity act, final q0 callBack) {
        Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission start");
        // From API 29 (Q) on, no prompt is shown and the callback fires at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission callback SDK_INT >= 29");
            callBack.onResult();
            return;
        }
        boolean allPermissionsGranted = PermissionUtils.arePermissionsGranted(act, PermissionUtils.REQUIRED_PERMISSIONS);
        if (!allPermissionsGranted) {
            // The flag defaults to true, so the first call prompts. PermissionActivity writes
            // false after both a grant and a denial, so the user is asked at most once while the
            // stored preferences last.
            boolean permissionOn = c0.a().getBoolean("permission_status", true);
            if (!permissionOn) {
                Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission callback 1");
                callBack.onResult();
                return;
            }
            // Count of one, released by the callback below once PermissionActivity completes the
            // action.
            final CountDownLatch latch = new CountDownLatch(1);
            final ActionTransfor.DataAction action = new ActionTransfor.DataAction();
            ActionTransfor.a onResult = new ActionTransfor.a() {
                @Override
                public void a(ActionTransfor.DataAction act) {
                    action.a = act.a;
                    action.b = act.b;
                    action.d = act.d;
                    // Copies the returned fields into the local action; the Bundle goes into a new
                    // Bundle instance.
                    action.c = new Bundle(act.c);
                    latch.countDown();
                    Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission countDown");
                }
            };
            Intent intent = new Intent(act, PermissionActivity.class);
            intent.putExtra("action_request", action);
            // Must be registered before the activity starts: completeAction looks the callback up
            // by action.a, and without it the latch is never counted down and await keeps
            // blocking.
            ActionTransfor.a.put(action.a, onResult);
            act.startActivity(intent);
            try {
                Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission await");
                // Blocks until countDown runs. An interrupt ends the wait early, and the callback
                // below still fires.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (callBack != null) {
                Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission callback 2");
                callBack.onResult();
            }
            return;
        }
        Log.i("FC_ADREPORT", "PermissionUtils requestAppPermission callback 0");
        callBack.onResult();
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Apps targeting below API 23 go through PermissionChecker, which also takes app-op state
        // into account; newer targets use the platform check.
        return (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M
                ? PermissionChecker.checkSelfPermission(context, permission)
                : context.checkSelfPermission(permission)) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stops at the first missing permission; an empty list yields true.
     */
    public static boolean arePermissionsGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when every entry equals PERMISSION_GRANTED; an empty array also yields true.
     */
    public static boolean allGranted(int[] grantResults) {
        for (int i = 0; i < grantResults.length; i++)
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
