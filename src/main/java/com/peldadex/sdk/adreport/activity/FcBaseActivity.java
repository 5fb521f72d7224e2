/*
 * Base for the SDK's helper activities: it opens full-screen without a title and reads the
 * DataAction passed under "action_request". completeAction writes the result onto that action and
 * invokes the callback registered in ActionTransfor.a under the action's a.
 */
package com.peldadex.sdk.adreport.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.peldadex.sdk.adreport.utils.ActionTransfor;

public class FcBaseActivity extends Activity {
    public ActionTransfor.DataAction dataAction;

    public void completeAction(ActionTransfor.ActionResult result, int resultCode) {
        if (dataAction == null) {
            return;
        }
        // Result and code are written onto the action before the callback sees it.
        dataAction.b = result;
        dataAction.d = resultCode;
        ActionTransfor.a callback = ActionTransfor.a.get(dataAction.a);
        if (callback != null) {
            // Removed before being invoked, and dataAction is cleared afterwards, so a second
            // completeAction call does nothing.
            ActionTransfor.a.remove(dataAction.a);
            callback.a(dataAction);
        }
        dataAction = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        // Without extras dataAction stays null, and completeAction then returns immediately.
        if (intent.getExtras() != null) {
            dataAction = intent.getExtras().getParcelable("action_request");
        }
    }
}
