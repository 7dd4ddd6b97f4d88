/*
 * Drives ExampleGameActivity end to end under Robolectric while a PlatformServer is running. The
 * device ID and a phone-state permission are set before the activity is built. The test then finds
 * the phone dialog by view ID, types a number, asks for a code, reads that code back from
 * server.codeFor and submits it. Every wait goes through waitFor, which also idles the main looper
 * so that callbacks posted to it can run. The server is stopped in finally whatever happens.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import platform.stub.PlatformServer;

/**
 * Starts the example game under Robolectric against the stand-in platform server, then plays a
 * new user: the phone login screen, the SMS code, login. Everything shows in the log on the
 * console.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void run() throws Exception {
        PlatformServer server = PlatformServer.start();
        try {
            // With this set, DeviceTools.getDeviceId returns "example-device" instead of an empty
            // string.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // setup() takes the activity through create, start and resume, which is where platform
            // init, and then login, begin.
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            String mobile = "13912345678";
            // Yields the newest dialog once it contains the mobile field, or null if no such
            // dialog appears within the wait.
            Dialog phone = waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(id(game, "p_register_mobile_et")) != null)
                    ? ShadowDialog.getLatestDialog() : null;
            System.out.println("[example] the phone login screen is open; typing " + mobile);
            ((EditText) phone.findViewById(id(game, "p_register_mobile_et"))).setText(mobile);
            // Clicking this view is what gets a code issued; the next wait polls the server until
            // it holds one for this number.
            phone.findViewById(id(game, "p_register_mobile_again")).performClick();
            waitFor(() -> server.codeFor(mobile) != null);
            ((EditText) phone.findViewById(id(game, "p_register_mobile_code_et"))).setText(server.codeFor(mobile));
            phone.findViewById(id(game, "p_register_mobile_button")).performClick();
            // The outcome is printed rather than asserted.
            boolean loggedIn = waitFor(() -> ShadowLog.getLogsForTag("ExampleGame").stream().anyMatch(l -> l.msg.startsWith("login success")));
            System.out.println(loggedIn ? "[example] the new user is logged in" : "[example] login did not finish");
        } finally {
            server.stop();
        }
    }

    private static int id(ExampleGameActivity game, String name) {
        // getIdentifier returns 0 for an unknown name, and findViewById(0) then gives null.
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    /**
     * Polls up to 1000 times with a 10 ms sleep each, so about ten seconds at most. It then
     * returns one last evaluation, so a condition that turns true on the final pass still counts.
     */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            // Runs tasks queued on the main looper, such as HttpTools results posted through its
            // Handler, so that those callbacks get to fire during the wait.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
