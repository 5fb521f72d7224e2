/*
 * Shows the user center view full-screen without a title, and passes every activity result on to
 * that view, because a plain View never receives onActivityResult itself.
 */
package com.xiaomi.mgp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.xiaomi.mgp.sdk.view.CenterView;

/**
 * The user center: hosts CenterView and hands it the results of the pages it opens.
 */
public class UserCenterActivity extends Activity {

    private CenterView centerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        centerView = new CenterView(this, getIntent());
        setContentView(centerView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // centerView is always set here, because onCreate runs before any result is delivered.
        centerView.onActivityResult(requestCode, resultCode, data);
    }
}
