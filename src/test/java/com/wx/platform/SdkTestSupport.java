package com.wx.platform;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import com.wx.platform.callback.WXInitListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.sdk.WXSDK;
import com.wx.sdk.common.SdkManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.stub.PlatformServer;

/**
 * Runs the SDK as the example game joins it, against the stand-in platform server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    protected static final String DEVICE_ID = "a1b2c3d4e5f60718";
    protected static PlatformServer server;

    /**
     * Each test starts as a new process would: without the control center's and the account
     * SDK's state of an earlier test.
     */
    @Before
    public void startServer() throws Exception {
        // These singletons keep their state in a static "instance"; clearing it makes the next
        // getInstance() build anew.
        for (Class<?> singleton : new Class<?>[]{WXControlCenter.class, SdkManager.class, WXSDK.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // One server serves every test; tests tell their requests apart by unique ids and phone
        // numbers.
        if (server == null) {
            server = PlatformServer.start();
        }
        // A fixed ANDROID_ID gives every test the same device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
    }

    protected static void restartServer(String... payTypes) throws Exception {
        if (server != null) {
            server.stop();
        }
        // A null payTypes leaves no server running; the next @Before then starts a default one,
        // since server is null.
        server = payTypes == null ? null : PlatformServer.start(payTypes);
    }

    /** Forgets the settings that WXApplication loaded, as when a game's manifest names another application. */
    protected static void forgetLoadedSettings() throws Exception {
        Field settings = WXControlCenter.class.getDeclaredField("wxSetting");
        settings.setAccessible(true);
        // The static field is cleared, so getWxSetting() finds nothing loaded.
        settings.set(null, null);
    }

    protected void grantPhoneState() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Inits the SDK as a game does, on a plain activity, and waits for onInitSuccess.
     */
    protected Activity initGame() {
        // The permission is granted before onCreate, which may ask for it.
        grantPhoneState();
        final boolean[] done = new boolean[1];
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WXCommPlatform.getInstance().onCreate(game, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                done[0] = true;
            }

            @Override
            public void onInitFailure(String msg) {
                throw new AssertionError(msg);
            }
        });
        waitFor(() -> done[0]);
        return game;
    }

    /**
     * login() and pay() ignore calls for 2 s after one; let that time pass so no test leaves
     * them blocked for the next.
     */
    @After
    public void letRapidCallGuardExpire() {
        // This advances the looper's clock 3 s, past the 2 s guard, without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    protected static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    protected static void type(Dialog dialog, String name, String text) {
        ((EditText) dialog.findViewById(id(name))).setText(text);
    }

    protected static void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
    }

    /** The showing dialog that holds the view, or null. */
    protected static Dialog shown(String viewName) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The shown list also keeps dismissed dialogs, so isShowing skips those.
            if (dialog.isShowing() && dialog.findViewById(id(viewName)) != null) {
                return dialog;
            }
        }
        return null;
    }

    protected static Dialog waitForScreen(String viewName) {
        waitFor(() -> shown(viewName) != null);
        return shown(viewName);
    }

    /**
     * A new user on the phone screen that login() opened: the code by SMS, then login.
     */
    protected static void loginOnPhoneScreen(String mobile) {
        Dialog phone = waitForScreen("p_register_mobile_et");
        type(phone, "p_register_mobile_et", mobile);
        click(phone, "p_register_mobile_again");
        // The code exists only once the server has answered the SMS request.
        waitFor(() -> server.codeFor(mobile) != null);
        type(phone, "p_register_mobile_code_et", server.codeFor(mobile));
        click(phone, "p_register_mobile_button");
    }

    /** What the code logged under the tag, as android.util.Log lines. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Runs the main looper until the condition holds: HTTP answers arrive from other threads.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 s of real time, because answers come from real HTTP threads.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs the tasks those threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // The condition gets one last check, so one that holds at the deadline still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
