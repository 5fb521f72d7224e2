/*
 * Keeps Robolectric activity controllers in a stack with a parallel list of request codes, -1 for
 * the launcher; settle alternates idling the main looper with launching started activities and
 * removing finished ones, and each driving method settles afterwards.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.peldadex.sdk.PeldaDexSDK;
import com.xiaomi.mgp.sdk.utils.PropertiesUtils;
import com.xiaomi.mgp.sdk.webview.BridgeWebView;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.SdkServer;

/**
 * Stand-in for the device: it does the host's part for the program under Robolectric. It starts
 * the activities that the program starts, finishes those that finish (handing their result to the
 * activity below), runs the main looper, and reads and drives what is on the screen.
 */
public class GameHost {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final long STEP_MS = 50;
    private static final long REAL_WAIT_MS = 4000;

    private final List<Integer> requestCodes = new ArrayList<>();
    private int toastsShown;

    /** Where the stand-in server listens, read from the app's own configuration asset. */
    public static String serverUrl() {
        return PropertiesUtils.obtainAssetsConfigs(RuntimeEnvironment.getApplication(), PeldaDexSDK.CONFIG_FILE).get("SERVER_URL");
    }

    /** Starts the game as Android does, on a device with an Android id. */
    public AppActivity start() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c9a7e3b2d4c68");
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        stack.add(controller);
        requestCodes.add(-1);
        settle();
        return controller.get();
    }

    /**
     * The device ends the game's activities and starts the app as a new process does: the
     * application's onCreate, then AppActivity. What the app stored stays.
     */
    public AppActivity restart() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) {
                stack.get(i).pause().stop().destroy();
            }
        }
        stack.clear();
        requestCodes.clear();
        RuntimeEnvironment.getApplication().onCreate();
        return start();
    }

    /** Starts the game and accepts the privacy policy, which leads to the login screen. */
    public AppActivity startAndAcceptPrivacy() {
        AppActivity activity = start();
        tap("同意");
        waitFor(3000);
        return activity;
    }

    /** Signs in on the phone panel on screen, with the SMS code that the server sends. */
    public void signInWithPhone(SdkServer server, String mobile) {
        type("btn_n_input", mobile);
        tap("btn_n_sms_code");
        waitFor(1000);
        type("mp_n_verifycode_edit", server.accounts().smsCode(mobile));
        waitFor(3000);
    }

    /** Starts the game, signs in as the phone number's player, and lets the game load its products. */
    public void startSignedIn(SdkServer server, String mobile) {
        startAndAcceptPrivacy();
        signInWithPhone(server, mobile);
        InApp.refreshProducts();
        NativeCalls.clear();
    }

    /** Registers a platform account from the login screen, then signs in with it. */
    public void registerPlatformAccountAndSignIn(String account, String password) {
        tap("平台账号");
        tap("pf_login_text_register");
        type("pf_register_edit_account", account);
        type("pf_register_edit_password", password);
        type("pf_register_edit_again_password", password);
        tap("pf_register_btn_confirm");
        waitFor(1000);
        tap("pf_login_btn_confirm");
        waitFor(3000);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Runs the main looper and the host's part until nothing more changes. */
    public void settle() {
        // Ends once a pass neither launches nor removes an activity; after 100 rounds it returns
        // anyway, so activities that keep starting each other cannot hang it.
        for (int round = 0; round < 100; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!launchStarted() && !removeFinished()) {
                return;
            }
        }
    }

    /**
     * Lets ms milliseconds pass on the main looper's clock; the last few seconds of them also pass
     * at half speed in real time, so that background work such as the SDK's HTTP calls goes on.
     */
    public void waitFor(long ms) {
        // Example: waitFor(10000) jumps the clock 6000 ms at once, then steps the last 4000 ms in
        // 80 steps of 50 ms, sleeping 25 ms of real time each, about 2 s in all.
        if (ms > REAL_WAIT_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - REAL_WAIT_MS));
            settle();
        }
        for (long passed = 0; passed < Math.min(ms, REAL_WAIT_MS); passed += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            settle();
            try {
                Thread.sleep(STEP_MS / 2);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        settle();
    }

    /** Launches an activity that one in the stack started, on top, as a device does. */
    private boolean launchStarted() {
        ShadowActivity.IntentForResult started = null;
        for (int i = stack.size() - 1; i >= 0 && started == null; i--) {
            started = shadowOf(stack.get(i).get()).getNextStartedActivityForResult();
            if (started != null) {
                shadowOf(stack.get(i).get()).getNextStartedActivity();
            }
        }
        if (started == null) {
            return false;
        }
        Intent intent = started.intent;
        // Unlike a device, an intent with no explicit component is never resolved to an activity;
        // it is printed and dropped.
        if (intent.getComponent() == null) {
            System.out.println("host: no activity for " + intent);
            return true;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            requestCodes.add(started.requestCode);
        } catch (ClassNotFoundException e) {
            System.out.println("host: no activity " + intent.getComponent().getClassName());
        }
        return true;
    }

    private boolean removeFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (activity.isFinishing() || activity.isDestroyed()) {
                ActivityController<? extends Activity> controller = stack.remove(i);
                int requestCode = requestCodes.remove(i);
                if (!activity.isDestroyed()) {
                    controller.pause().stop().destroy();
                }
                // A request code of -1 sends no result; otherwise the result goes to the activity
                // directly below, whichever one started it.
                if (requestCode >= 0 && i > 0) {
                    shadowOf(stack.get(i - 1).get()).callOnActivityResult(requestCode,
                            shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                if (i > 0 && i == stack.size()) {
                    stack.get(i - 1).resume();
                }
                return true;
            }
        }
        return false;
    }

    /** The windows on screen, the topmost last: the top activity, then the dialogs it shows. */
    public List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (top() != null) {
            windows.add(top().getWindow().getDecorView());
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs count only when their context unwraps to the top activity, so find and
            // screen skip dialogs of lower activities.
            if (dialog.isShowing() && activityOf(dialog.getContext()) == top()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        return windows;
    }

    private static Activity activityOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public String screen() {
        StringBuilder out = new StringBuilder();
        Activity top = top();
        out.append("== ").append(top == null ? "no activity" : top.getClass().getSimpleName()).append('\n');
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            if (i > 0) {
                out.append("-- dialog\n");
            }
            describe(windows.get(i), out);
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return out.toString();
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(view);
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (id != null || !text.isEmpty()) {
            out.append("  ").append(view.getClass().getSimpleName());
            if (id != null) {
                out.append(" #").append(id);
            }
            if (!text.isEmpty()) {
                out.append(" \"").append(text.replace('\n', ' ')).append('"');
            }
            if (view instanceof CompoundButton) {
                out.append(((CompoundButton) view).isChecked() ? " [x]" : " [ ]");
            }
            if (view.isClickable() && view.isEnabled()) {
                out.append(" (button)");
            } else if (!view.isEnabled()) {
                out.append(" (off)");
            }
            out.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            Resources resources = view.getResources();
            return "android".equals(resources.getResourcePackageName(view.getId())) ? null : resources.getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The visible view whose id name or text is the key, topmost window first. */
    public View find(String key) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), key);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String key) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(view)) || (view instanceof TextView && key.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public boolean tap(String key) {
        return click(find(key));
    }

    /** Taps the view with the key in the row that holds the view with rowKey: its nearest ancestor that holds both. */
    public boolean tap(String rowKey, String key) {
        View found = null;
        for (View row = find(rowKey); row != null && found == null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            found = find(row, key);
        }
        return click(found);
    }

    private boolean click(View view) {
        if (view == null) {
            return false;
        }
        // When performClick reports no listener, the click goes once to the direct parent, such as
        // a row around a label.
        if (!view.performClick() && view.getParent() instanceof View) {
            ((View) view.getParent()).performClick();
        }
        settle();
        return true;
    }

    public boolean type(String id, String text) {
        View view = find(id);
        if (!(view instanceof EditText)) {
            return false;
        }
        ((EditText) view).setText(text);
        settle();
        return true;
    }

    /** The back key, down and up, through the top window, as a device sends it. */
    public void back() {
        List<View> windows = windows();
        if (!windows.isEmpty()) {
            View window = windows.get(windows.size() - 1);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /**
     * What the top WebviewActivity's page script does: "realname NAME IDNUMBER" sends the page's
     * form to the server and, when the server accepts it, calls the page's realnameCompleted
     * handler; "close" calls its close handler. Returns the server's answer, or null.
     */
    public String page(String action, String... form) throws IOException, JSONException {
        // The page's script itself is not run: the form post is made here over HTTP to the page's
        // URL, with userId taken from its query.
        BridgeWebView page = (BridgeWebView) ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0);
        String answer = null;
        if (action.equals("close")) {
            page.callHandler("close", "{}", "close");
        } else {
            String body = "userId=" + Uri.parse(page.getUrl()).getQueryParameter("userId")
                    + "&name=" + URLEncoder.encode(form[0], "UTF-8") + "&idNumber=" + URLEncoder.encode(form[1], "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getUrl()).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (new JSONObject(answer).optInt("code", -1) == 0) {
                page.callHandler("realnameCompleted", answer, action);
            }
        }
        settle();
        return answer;
    }

    public void shot(String file) throws IOException {
        View view = windows().get(windows().size() - 1);
        // Width is 1080 px, or 1920 in landscape, and height is at most 1920; only the topmost
        // window is drawn.
        int width = View.MeasureSpec.makeMeasureSpec(RuntimeEnvironment.getQualifiers().contains("land") ? 1920 : 1080, View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST);
        view.measure(width, height);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
