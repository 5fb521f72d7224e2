/*
 * Sets a SIM number on OneKeyLoginManager before the game starts, then works through the one-key
 * login screen. It taps once with the privacy box unticked and once after ticking it.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.peldadex.sdk.PeldaDexSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SdkServer;

/**
 * The one-key sign-in on a device whose SIM gives a number, with the floating tip of its privacy
 * box; the number stays for this class's JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OneKeySignInTest {

    private final GameHost host = new GameHost();

    @Test
    public void deviceNumberSignsInWithOneKeyAfterPrivacyTick() throws Exception {
        SdkServer.start(GameHost.serverUrl());
        OneKeyLoginManager.setDeviceNumber("13700137000");
        host.startAndAcceptPrivacy();
        // The number is shown with its middle four digits masked: 13700137000 becomes 137****7000.
        assertEquals("137****7000", ((TextView) host.find("tv_n_phone_num")).getText().toString());

        host.tap("btn_n_sy_quick");
        // Without the tick, the tap only shows the tip and creates no token. The tip is gone after
        // 2500 ms.
        assertEquals("请先阅读并勾选同意协议", ((TextView) host.find("float_n_tip")).getText().toString());
        assertNull(PeldaDexSDK.getInstance().getUToken());
        host.waitFor(2500);
        assertNull(host.find("float_n_tip"));

        // Ticking the privacy box first lets the same button sign in.
        host.tap("cb_n_check_click");
        host.tap("btn_n_sy_quick");
        host.waitFor(3000);
        assertTrue(PeldaDexSDK.getInstance().getUToken().isSuc());
    }
}
