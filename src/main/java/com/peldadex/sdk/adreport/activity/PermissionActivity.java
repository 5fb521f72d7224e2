/*
 * Activity started by PermissionUtils.requestAppPermission. It requests any REQUIRED_PERMISSIONS
 * that are still missing, then completes the waiting action. Whether the user grants or denies, it
 * stores "permission_status" false in c0.a() and calls completeAction with ACTION_OK and code 0.
 * That releases the caller's latch, and the activity then finishes.
 */
package com.peldadex.sdk.adreport.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.peldadex.sdk.adreport.c0;
import com.peldadex.sdk.adreport.PermissionUtils;
import com.peldadex.sdk.adreport.utils.ActionTransfor;

import java.util.ArrayList;

public class PermissionActivity extends FcBaseActivity {

    public void onPermissionGranted() {
        Log.i("FC_ADREPORT", "onPermissionGranted");
        SharedPreferences sp = c0.a();
        SharedPreferences.Editor edit = sp.edit();
        // Stored as false so that requestAppPermission does not start this activity again.
        edit.putBoolean("permission_status", false);
        edit.apply();
        completeAction(ActionTransfor.ActionResult.ACTION_OK, 0);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] neededPermissions = PermissionUtils.REQUIRED_PERMISSIONS;
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (String p : neededPermissions) {
            if (!PermissionUtils.isPermissionGranted(this, p)) {
                missingPermissions.add(p);
            }
        }
        // Null when nothing is missing, and that case is treated as a grant.
        String[] mps = missingPermissions.size() > 0 ? missingPermissions.toArray(new
                String[missingPermissions.size()]) : null;
        // Runtime requests do not exist below API 23, so that case also counts as granted.
        if (mps == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionGranted();
        } else {
            // Request code 1 is not compared in onRequestPermissionsResult.
            this.requestPermissions(mps, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // This path returns without calling completeAction, so the latch in requestAppPermission
        // is not released here.
        if (permissions == null || grantResults == null) {
            Log.i("FC_ADREPORT", "invalid permission result");
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            Log.i("FC_ADREPORT", "permission result: " + permissions[i] + " " + grantResults[i]);
        }
        // allGranted of an empty array is true, so a result with no entries takes the grant path.
        if (PermissionUtils.allGranted(grantResults)) {
            onPermissionGranted();
        } else {
            Log.i("FC_ADREPORT", "onPermissionDenied");
            SharedPreferences sp = c0.a();
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("permission_status", false);
            edit.apply();
            // A denial reports the same ACTION_OK and 0 as a grant, so the caller cannot tell them
            // apart from the result.
            completeAction(ActionTransfor.ActionResult.ACTION_OK, 0);
            finish();
        }
    }
}
