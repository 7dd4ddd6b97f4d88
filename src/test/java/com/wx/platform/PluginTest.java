/*
 * Checks that role data submitted through WXCommPlatform reaches each ad, analytics and push
 * plugin. The evidence is the lines those plugins log under their own tags. A helper readies the
 * control center and a channel user before each submission. One test blanks a key and re-runs SDK
 * init to show that only that plugin goes quiet. Other tests cover the share chooser intent and
 * WXHelper's reads from manifest meta-data and the loaded settings.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.wx.platform.abs.IChannel;
import com.wx.platform.control.SdkInitializer;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXSetting;
import com.wx.platform.plugin.BaiduPlugin;
import com.wx.platform.utils.WXHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class PluginTest extends SdkTestSupport {

    /** The game's channel is set and the given user is the channel's, as after a login. */
    private static Activity gameWithUser(String uid) {
        // The base class resets the control center before each test, so it is set up again before
        // the channel gets its user.
        WXControlCenter.getInstance().init();
        // The plugins see this uid later, e.g. "200077" appears as "addAlias UserId=200077".
        IChannel.getInstance().setChannelProperty(uid, "玩家" + uid);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void submit(Activity activity, int typeId, String level) {
        SubmitData data = new SubmitData();
        data.setTypeId(typeId);
        data.setRoleId("r1");
        data.setRoleName("勇者");
        data.setRoleLevel(level);
        WXCommPlatform.getInstance().submitRoleData(activity, data);
    }

    @Test
    public void roleCreationReachesEveryPluginAndTagsUser() {
        submit(gameWithUser("200077"), SubmitData.TYPEID_CREATE_ROLE, "1");

        // A created role reports registration to every plugin; Baidu also gets a separate
        // CREATE_ROLE action.
        assertTrue(logs("GDTAction").contains("logAction REGISTER"));
        assertTrue(logs("AppLog").contains("register p8 true"));
        assertTrue(logs("GismSDK").containsAll(List.of("event register success=true type=p8", "event role")));
        assertTrue(logs("BaiduAction").containsAll(List.of("logAction REGISTER", "logAction CREATE_ROLE")));
        assertTrue(logs("PushAgent").toString(), logs("PushAgent").contains("addAlias UserId=200077"));
    }

    @Test
    public void missingKeyLeavesThatPluginSilent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXSetting setting = WXControlCenter.getInstance().getWxSetting();
        // Saved so the finally block can put it back.
        String secret = setting.getString("baidu_appSecret");
        // As in a fresh process: the app start of this test already set Baidu up from the shipped ini.
        Field initialized = BaiduPlugin.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The field is static, so null is the target; clearing it makes initSdks set Baidu up
        // again and read the blanked secret.
        initialized.setBoolean(null, false);
        setting.putString("baidu_appSecret", "");
        try {
            // Clears the app-start lines so only this test's init and submission are counted.
            ShadowLog.clear();
            SdkInitializer.getInstance().initSdks(app);
            submit(gameWithUser("200078"), SubmitData.TYPEID_CREATE_ROLE, "1");

            // Baidu logs nothing, neither init nor actions, while GDT still inits and reports.
            assertEquals("[]", logs("BaiduAction").toString());
            assertTrue(logs("GDTAction").containsAll(List.of("init 1100", "logAction REGISTER")));
        } finally {
            // Putting the secret back and re-running initSdks leaves Baidu initialized for the
            // tests that follow.
            setting.putString("baidu_appSecret", secret);
            SdkInitializer.getInstance().initSdks(app);
        }
    }

    @Test
    public void shareOpensChooserWithTextAndReachesSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();

        // There is no waitFor, so the chooser and the callback must already be there when share
        // returns.
        WXCommPlatform.getInstance().share(activity, "来玩吧", "一起打怪", "https://game.example/s", null, null, results::add);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("来玩吧", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("来玩吧", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text and the link are joined with one space into the send text.
        assertEquals("一起打怪 https://game.example/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // The callback fires exactly once.
        assertEquals(1, results.size());
    }

    @Test
    public void upgradeCarriesLevelToUcAndReachesBaidu() {
        // Level "12" reaches Gism as the event's level field.
        submit(gameWithUser("200079"), SubmitData.TYPEID_LEVELUP, "12");

        assertTrue(logs("GismSDK").toString(), logs("GismSDK").contains("event upgrade level=12"));
        assertTrue(logs("BaiduAction").contains("logAction UPGRADE"));
    }

    @Test
    public void helperReadsMetaDataAndDefaultsOnlyForMissingKeys() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("WX_GAME_KEY", "meta-value");
        // Writes the meta-data straight into the package info Robolectric serves, so
        // getMetaDataValue reads it without a manifest change.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        WXControlCenter.getInstance().getWxSetting().putString("wx_empty", "");
        WXHelper helper = WXHelper.getInstance();

        assertEquals("meta-value", WXHelper.<String>getMetaDataValue(app, "WX_GAME_KEY"));
        // A present but empty key returns "" and 0 rather than the defaults; only an absent key
        // falls back, as the next two lines show.
        assertEquals("", helper.getString("wx_empty", "def"));
        assertEquals(0, helper.getInt("wx_empty", 5));
        assertEquals("def", helper.getString("wx_absent", "def"));
        assertEquals(5, helper.getInt("wx_absent", 5));
        assertEquals("1001", helper.getParameters(app).get("houlang_aid"));
        // getMap returns the same entries as getParameters.
        assertEquals(helper.getParameters(app), helper.getMap());
    }
}
