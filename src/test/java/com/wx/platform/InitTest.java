/*
 * Robolectric tests of WXCommPlatform.onCreate: success with its activation request, the
 * phone-state permission path, failures when settings or the config server are missing, and the
 * splash timing. Each test reads the outcome from results, which gets "success" or the failure
 * message passed to the init listener.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.wx.platform.callback.WXInitListener;
import com.wx.platform.control.WXControlCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class InitTest extends SdkTestSupport {
    private final List<String> results = new ArrayList<>();

    private final WXInitListener listener = new WXInitListener() {
        @Override
        public void onInitSuccess() {
            results.add("success");
        }

        @Override
        public void onInitFailure(String msg) {
            results.add(msg);
        }
    };

    private Activity newActivity() {
        // setup drives the activity through create, start and resume, so it can hold windows and
        // dialogs.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSucceedsWithPhoneStateGrantedAndReportsActivation() {
        grantPhoneState();
        // Counting /z requests first lets the test pick out the one this init sends, even if
        // earlier tests sent others.
        int before = server.requests("/z").size();
        WXCommPlatform.getInstance().onCreate(newActivity(), listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals(server.url(), com.wx.platform.api.ApiUrls.baseUrl);
        waitFor(() -> server.requests("/z").size() > before);
        assertEquals("1001", server.requests("/z").get(before).get("aid"));
        assertEquals(DEVICE_ID, WXControlCenter.OAID);
    }

    @Test
    public void noPromptWhenPermissionsOffAndDeniedPermissionFailsInit() {
        // With permissions "0", init succeeds without asking for any permission.
        WXControlCenter.getInstance().getWxSetting().putString("permissions", "0");
        Activity quiet = newActivity();
        WXCommPlatform.getInstance().onCreate(quiet, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertNull(shadowOf(quiet).getLastRequestedPermission());

        WXControlCenter.getInstance().getWxSetting().putString("permissions", "1");
        results.clear();
        Activity asking = newActivity();
        // With "1", READ_PHONE_STATE is requested; the denial is fed back with request code 11,
        // and the alert's negative button then fails init.
        WXCommPlatform.getInstance().onCreate(asking, listener);
        waitFor(() -> shadowOf(asking).getLastRequestedPermission() != null);
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        WXCommPlatform.getInstance().onRequestPermissionsResult(asking, 11, asked, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !results.isEmpty());
        assertEquals("[权限授权失败]", results.toString());
    }

    @Test
    public void initWithoutLoadedSettingsFailsInsteadOfCrashing() throws Exception {
        grantPhoneState();
        forgetLoadedSettings();
        WXCommPlatform.getInstance().onCreate(newActivity(), listener);
        // Without settings config_url falls back to its placeholder host, which no one answers.
        waitFor(() -> !results.isEmpty());
        assertEquals("[当前网络连接失败]", results.toString());
    }

    @Test
    public void failedConfigFetchAlertsAndItsOkRetries() throws Exception {
        grantPhoneState();
        // The null array is cast to String[] so it binds to the varargs parameter; the finally
        // block restarts the server normally even if an assertion fails, so later tests still
        // reach it.
        restartServer((String[]) null);
        try {
            WXCommPlatform.getInstance().onCreate(newActivity(), listener);
            waitFor(() -> !results.isEmpty());
            assertEquals("[当前网络连接失败]", results.toString());
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("网络连接失败,请检查网络!", shadowOf(alert).getMessage().toString());
        } finally {
            restartServer();
        }
        // Once the server is back, OK on the alert retries init, which then succeeds as the second
        // result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> results.size() == 2);
        assertEquals("success", results.get(1));
    }

    @Test
    public void splashShowsForConfiguredTimeThenGoes() {
        grantPhoneState();
        Activity game = newActivity();
        WXCommPlatform.getInstance().onCreate(game, listener);
        ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
        // The splash is the newest window view, with an image as its first child.
        ViewGroup splash = (ViewGroup) windows.getViews().get(windows.getViews().size() - 1);
        assertTrue(splash.getChildAt(0) instanceof ImageView);
        // It is still shown at 1990 ms and gone by 2010 ms, so its display time lies between the
        // two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1990));
        assertTrue(windows.getViews().contains(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertFalse(windows.getViews().contains(splash));
    }
}
