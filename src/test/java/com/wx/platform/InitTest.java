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
import android.view.View;
import android.view.ViewGroup;

import com.wx.platform.callback.WXInitListener;
import com.wx.platform.control.WXControlCenter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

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
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initSucceedsWithPhoneStateGrantedAndReportsActivation() {
        grantPhoneState();
        int before = server.requests("/z").size();
        WXCommPlatform.getInstance().onCreate(newActivity(), listener);
        waitFor(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals(server.url(), com.wx.platform.api.ApiUrls.baseUrl);
        waitFor(() -> server.requests("/z").size() > before);
        assertEquals("1001", server.requests("/z").get(before).get("aid"));
        assertEquals(DEVICE_ID, WXControlCenter.OAID);
    }
}
