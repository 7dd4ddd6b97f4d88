/*
 * Robolectric tests of channel login, real-name, binding, authentication and account switching,
 * driven through WXCommPlatform against the local server. Logins land in users, switches in
 * switched, and every message or bind, auth or cancel result goes into events in arrival order, so
 * one list checks a sequence across kinds. Each channel test writes a fresh device id and the
 * channel settings before initGame, then answers the real-name screen when it appears.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.provider.Settings;

import com.wx.platform.callback.WXAuthenticateCallListener;
import com.wx.platform.callback.WXBindCallListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.sdk.common.SdkManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The test is the game: it hears login, bind, real-name and switch results itself. */
public class ChannelLoginTest extends SdkTestSupport implements WXLoginListener, WXBindCallListener,
        WXAuthenticateCallListener, WXSwitchListener {
    /**
     * Used wherever a test needs real-name to succeed.
     */
    private static final String ADULT_ID = "110101199003070012";
    /**
     * The failure message that onWxLogin and onLoginLow report for an empty user id.
     */
    private static final String FAILED = "登录失败,请重新登录";
    private Activity game;
    private String deviceId;
    private final List<WXUser> users = new ArrayList<>();
    private final List<WXUser> switched = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Override
    public void onLoginSuccess(WXUser user) {
        users.add(user);
    }

    @Override
    public void onLoginFailure(String msg) {
        events.add(msg);
    }

    @Override
    public void onBindSucceed(String mobile) {
        events.add("bound:" + mobile);
    }

    @Override
    public void onBindFailure(String msg) {
        events.add(msg);
    }

    @Override
    public void onAuthenticationSucceed(String uid) {
        events.add("auth:" + uid);
    }

    @Override
    public void onAuthenticationCancel() {
        events.add("cancel");
    }

    @Override
    public void onSwitchSuccess(WXUser user) {
        switched.add(user);
    }

    @Override
    public void onSwitchFailure(String msg) {
        events.add(msg);
    }

    /** Server users live for the whole run: each test has its own device or account. */
    private static String unique() {
        // Hex of the nanosecond clock, so two calls in one run give different values; used as the
        // device id and as an account suffix.
        return Long.toHexString(System.nanoTime());
    }

    private void initChannelGame(boolean low) {
        deviceId = unique();
        // A new ANDROID_ID makes the server see a new device, so the first login is a fresh
        // channel user.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // Written before initGame, so the game starts with them; low is stored as "true" or
        // "false".
        WXControlCenter.getInstance().getWxSetting().putString("channel", "117").putString("low", String.valueOf(low));
        game = initGame();
    }

    /** Fills the real-name screen with an id number, or closes it when idNumber is null. */
    private void realName(String idNumber) {
        Dialog screen = waitForScreen("p_certification_code");
        if (idNumber == null) {
            click(screen, "p_title_back");
            return;
        }
        type(screen, "p_certification_name", "张三");
        type(screen, "p_certification_code", idNumber);
        click(screen, "p_certification_button");
    }

    private WXUser channelLogin(String idNumber) {
        // The count taken first makes the wait look for a new login, not one an earlier call
        // already added.
        int before = users.size();
        WXCommPlatform.getInstance().login(game, this);
        // realName waits for the real-name screen, so this helper only fits logins that show it.
        realName(idNumber);
        waitFor(() -> users.size() > before);
        return users.get(users.size() - 1);
    }

    @Test
    public void channelLoginPassesRealNameThenKeepsTheSameUid() throws Exception {
        initChannelGame(false);
        WXUser first = channelLogin(ADULT_ID);
        JSONObject data = new JSONObject(first.getData());
        // The channel user's name is built from the device id, while the uid is the server's own.
        assertEquals("用户" + deviceId, first.getName());
        assertNotEquals(deviceId, first.getUid());
        assertEquals(first.getUid(), data.getString("uid"));
        assertEquals("117", data.getString("channel"));

        letRapidCallGuardExpire();
        WXCommPlatform.getInstance().login(game, this);
        waitFor(() -> users.size() == 2);
        assertEquals(first.getUid(), users.get(1).getUid()); // no real-name screen this time
    }

    @Test
    public void lowSettingKeepsTheChannelIdAsUserId() throws Exception {
        initChannelGame(true);
        WXUser user = channelLogin(null);
        // With low set, the game gets the device id itself as uid, while data keeps the server
        // uid; closing real-name still ends in a login.
        assertEquals(deviceId, user.getUid());
        assertNotEquals(deviceId, new JSONObject(user.getData()).getString("uid"));
    }

    @Test
    public void onLoginLowAndOnWxLoginBuildUsersAndRefuseAnEmptyId() throws Exception {
        game = initGame();
        // Login is called first; the assertions below show that onWxLogin then reports to this
        // test's listener.
        WXCommPlatform.getInstance().login(game, this);
        WXControlCenter center = WXControlCenter.getInstance();
        // The token becomes the session id and wx_user the data uid.
        center.onWxLogin("wx_user", "微信用户", "token", new HashMap<>());
        assertEquals(1, users.size());
        assertEquals("token", users.get(0).getSessionId());
        assertEquals("wx_user", new JSONObject(users.get(0).getData()).getString("uid"));

        // A new channel user needs real-name; the given listener takes that step over.
        String lowId = "low_" + unique();
        List<WXUser> toAuthenticate = new ArrayList<>();
        center.onLoginLow(lowId, "低版用户", new HashMap<>(), toAuthenticate::add);
        waitFor(() -> !toAuthenticate.isEmpty());
        assertEquals(lowId, toAuthenticate.get(0).getUid());
        assertEquals("低版用户", toAuthenticate.get(0).getName());
        // users still holds one entry: the low user went to the given listener, not to
        // onLoginSuccess.
        assertEquals(1, users.size());

        // An empty id fails both calls with the same message, even with a null listener for
        // onLoginLow.
        center.onWxLogin("", "x", "token", new HashMap<>());
        center.onLoginLow("", "x", new HashMap<>(), null);
        assertEquals(List.of(FAILED, FAILED), events);
    }

    @Test
    public void bindNeedsALoginAndTheRightCode() {
        initChannelGame(false);
        // After logout there is no user, so bind refuses with a message instead of a screen.
        WXCommPlatform.getInstance().logout(game, null);
        WXCommPlatform.getInstance().bind(this);
        assertEquals(List.of("请先登录"), events);

        channelLogin(null);
        WXCommPlatform.getInstance().bind(this);
        Dialog screen = waitForScreen("p_binding_mobile_number");
        // 139 plus the nanosecond clock modulo 10^8, padded to eight digits, gives eleven digits:
        // 123456789012 becomes 13956789012, a form PTools.checkPhoneNumber accepts.
        String mobile = String.format("139%08d", System.nanoTime() % 100000000L);
        type(screen, "p_binding_mobile_number", mobile);
        click(screen, "p_binding_again");
        // p_binding_again asks for a code, and the server records the code it issued for the
        // number.
        waitFor(() -> server.codeFor(mobile) != null);
        type(screen, "p_binding_code_et", "12345");
        click(screen, "p_binding_button");
        // Index 0 is still the earlier 请先登录 message, so the wrong-code result is the second event.
        waitFor(() -> events.size() == 2);
        assertEquals("验证码错误", events.get(1));
        // A wrong code leaves the screen open for another try; the right code below reports the
        // number and closes it.
        assertTrue(screen.isShowing());

        type(screen, "p_binding_code_et", server.codeFor(mobile));
        click(screen, "p_binding_button");
        waitFor(() -> events.size() == 3);
        assertEquals("bound:" + mobile, events.get(2));
        assertFalse(screen.isShowing());
    }

    @Test
    public void authenticateCancelsOrSucceedsForTheLoggedInUser() {
        initChannelGame(false);
        WXUser user = channelLogin(null);
        WXCommPlatform.getInstance().authenticate(this);
        // The first call is closed with back and gives cancel; the second is answered with
        // ADULT_ID and gives auth with the logged-in uid.
        realName(null);
        WXCommPlatform.getInstance().authenticate(this);
        realName(ADULT_ID);
        waitFor(() -> events.size() == 2);
        assertEquals(List.of("cancel", "auth:" + user.getUid()), events);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void minorsIdNumberBringsTheNoticeAtNextLoginAsGetInfantDoes() {
        game = initGame();
        // Without channel settings, login opens the phone screen first, and the account screen is
        // shown from there.
        WXCommPlatform.getInstance().login(game, this);
        waitForScreen("p_register_mobile_et");
        SdkManager.getInstance().showAccountLogin();
        Dialog account = waitForScreen("p_login_username_et");
        type(account, "p_login_username_et", "minor_" + unique());
        type(account, "p_login_password_et", "pw");
        click(account, "p_login_button");
        waitFor(() -> users.size() == 1);
        assertNull("no notice before real-name", ShadowAlertDialog.getLatestAlertDialog());

        WXCommPlatform.getInstance().authenticate(this);
        // An id number holding a yyyyMMdd birth date twelve years back marks the account as a
        // minor.
        String birth = LocalDate.now().minusYears(12).format(DateTimeFormatter.BASIC_ISO_DATE);
        realName("110101" + birth + "0012");
        waitFor(() -> events.size() == 1);
        // Logging out and in again lets the remembered account back in, and that login brings the
        // notice.
        WXCommPlatform.getInstance().logout(game, null);
        letRapidCallGuardExpire();
        WXCommPlatform.getInstance().login(game, this);
        waitFor(() -> users.size() == 2);
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());
        String message = shadowOf(notice).getMessage().toString();
        assertTrue(message, message.contains("未成年"));

        // getInfant called directly shows a new dialog with the same text as the login notice.
        WXControlCenter.getInstance().getInfant("12", "1");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(notice, again);
        assertEquals(message, shadowOf(again).getMessage().toString());
    }

    @Test
    public void accountListenerHearsAccountLogout() {
        List<String> heard = new ArrayList<>();
        WXCommPlatform.getInstance().addAccountListener(() -> heard.add("logout"));
        WXControlCenter.getInstance().onAccountLogout();
        assertEquals(List.of("logout"), heard);
    }

    @Test
    public void switchAccountAfterChannelLoginGoesThroughTheChannel() {
        initChannelGame(false);
        WXUser user = channelLogin(ADULT_ID);
        WXCommPlatform.getInstance().switchAccount(game, this);
        waitFor(() -> !switched.isEmpty());
        assertEquals(user.getUid(), switched.get(0).getUid());
        assertEquals(1, users.size());
        // The Channel log line shows the switch went through the channel, and users did not grow
        // because the result went to onSwitchSuccess.
        assertTrue(ShadowLog.getLogsForTag("Channel").stream().anyMatch(l -> "switchAccount".equals(l.msg)));
    }
}
