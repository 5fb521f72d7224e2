package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.peldadex.sdk.PeldaDexApplication;
import com.xiaomi.mgp.sdk.MiGameSdk;
import com.xiaomi.mgp.sdk.plugins.login.FasterLogin;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startLoadsTheConfigurationAndThePlugins() throws Exception {
        // Started first so that the server at the configured URL is already listening while
        // AppActivity starts up.
        SdkServer.start(GameHost.serverUrl());
        AppActivity activity = new GameHost().start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof PeldaDexApplication);
        assertSame(activity, AppActivity.appActivityInstance);
        MiGameSdk sdk = MiGameSdk.getInstance();
        assertSame(activity, sdk.getContext());
        assertEquals(28823037L, sdk.getAppId());
        assertEquals(Arrays.asList("25", "10", "23", "13"), sdk.getLoginTypes());
        assertTrue(sdk.getPluginParams().getUserPlugins().get(25) instanceof FasterLogin);
        // Exactly one listener of each kind, so startup registers the login and purchase listeners
        // only once.
        assertEquals(1, sdk.getLoginListeners().size());
        assertEquals(1, sdk.getPurchaseListeners().size());
    }
}
