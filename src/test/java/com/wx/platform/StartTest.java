/*
 * Checks what app start alone leaves behind, before any test code calls the SDK: the manifest's
 * application has loaded the settings and channel id, the channel's application class has logged,
 * and every plugin tag has at least one line.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends SdkTestSupport {

    @Test
    public void appStartsFromManifestWithSettingsChannelAppAndPlugins() {
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        assertEquals("1001", setting.getString("houlang_aid"));
        assertEquals("116", setting.getChannelId());
        assertFalse(ShadowLog.getLogsForTag("ChannelApplication").isEmpty());
        for (String tag : new String[]{"GDTAction", "AppLog", "GismSDK", "BaiduAction", "PushAgent", "share_action"}) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
    }
}
