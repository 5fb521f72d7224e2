/*
 * Checks the calls the game makes into the Java side and the callbacks recorded back in
 * NativeCalls. These cover exit confirmation, gift codes, remote config, behaviour events, and
 * application lifecycle logging. Each test starts SdkServer and signs in by phone first. Gift
 * codes, the remote config and the received events all live on that server.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    private SdkServer server;
    private final GameHost host = new GameHost();

    @Before
    public void signIn() throws Exception {
        server = SdkServer.start(GameHost.serverUrl());
        host.startSignedIn(server, "13800000030");
    }

    /**
     * Collects the message text of every Robolectric log entry written under the tag.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void exitAsksTheGameToConfirm() {
        // Exiting does not quit by itself. The only callback asks the game to show its confirm
        // dialog.
        ChinaSDK.exitGame();
        assertEquals(Arrays.asList("ChinaSDK.onShouldShowExitConfirmDialog()"), NativeCalls.calls());
    }

    @Test
    public void giftCodeGivesItsGiftsOnceAndRefusesOthers() {
        ChinaSDK.redeem("WELCOME2026");
        host.waitFor(1000);
        // A valid code yields a start callback, one gift callback per gift with its type and
        // amount, and then an end callback, in that order.
        assertEquals(Arrays.asList("AppActivity.onRedeemCodeStart()", "AppActivity.onRedeemCodeGift(gem, 60)",
                "AppActivity.onRedeemCodeGift(gold, 1000)", "AppActivity.onRedeemCodeEnd()"), NativeCalls.calls());

        NativeCalls.clear();
        // The used code, an empty code and an unknown code each give one error. containsAll is
        // used so the order in which the errors arrive does not matter.
        ChinaSDK.redeem("WELCOME2026");
        ChinaSDK.redeem("");
        ChinaSDK.redeem("NOPE");
        host.waitFor(1000);
        assertTrue(NativeCalls.calls().containsAll(Arrays.asList("AppActivity.onRedeemCodeError(4003)",
                "AppActivity.onRedeemCodeError(4001)", "AppActivity.onRedeemCodeError(4002)")));
    }

    @Test
    public void remoteConfigReachesTheGameOnlyOnSuccess() throws Exception {
        ChinaSDK.refreshRemoteConfig();
        host.waitFor(1000);
        String call = NativeCalls.calls().get(0);
        assertTrue(call.startsWith("AppActivity.onLoadKrvConfigComplete("));
        // The config JSON is the text between the first '(' and the last character of the recorded
        // call. For example, onLoadKrvConfigComplete({...}) yields {...}, whose maxStamina must be
        // 120.
        assertEquals(120, new JSONObject(call.substring(call.indexOf('(') + 1, call.length() - 1)).getInt("maxStamina"));

        NativeCalls.clear();
        // With the remote config turned off on the server, the game gets no callback at all. The
        // flag is turned back on right after the request.
        server.gameData().setRemoteConfigAvailable(false);
        ChinaSDK.refreshRemoteConfig();
        host.waitFor(1000);
        server.gameData().setRemoteConfigAvailable(true);
        assertEquals(0, NativeCalls.calls().size());
    }

    @Test
    public void gameBehaviourReachesTheServer() throws Exception {
        ChinaSDK.reportGameBehavior("level_up", "{\"level\":3}");
        host.waitFor(1000);
        boolean found = false;
        // Walks a copy of server.events. found becomes true if any event has this exact eventId
        // and data string.
        for (JSONObject event : new ArrayList<>(server.events)) {
            found |= "level_up".equals(event.optString("eventId")) && "{\"level\":3}".equals(event.optString("data"));
        }
        assertTrue(found);
    }

    @Test
    public void applicationLifecycleReachesTheGameAndStartsCrashReporting() {
        // Calls the application's lifecycle methods directly. The PeldaDexSDK tag must then show
        // each proxy hook, and the crash-reporting tag must show its successful init line.
        Application application = RuntimeEnvironment.getApplication();
        application.onConfigurationChanged(new Configuration());
        application.onTerminate();
        assertTrue(logs("PeldaDexSDK").containsAll(Arrays.asList("GameProxyApplication onProxyAttachBaseContext",
                "GameProxyApplication onProxyCreate", "GameProxyApplication onProxyConfigurationChanged",
                "GameProxyApplication onProxyTerminate")));
        assertTrue(logs("BuglyUtil").contains("init: success, isDebugModel: true"));
    }
}
