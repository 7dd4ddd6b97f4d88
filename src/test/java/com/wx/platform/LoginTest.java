package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.model.WXUser;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.UserEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTestSupport {
    private Activity game;
    private final List<WXUser> users = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();

    private final WXLoginListener loginListener = new WXLoginListener() {
        @Override
        public void onLoginSuccess(WXUser user) {
            users.add(user);
        }

        @Override
        public void onLoginFailure(String msg) {
            failures.add(msg);
        }
    };

    private Dialog shownDialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void type(Dialog dialog, String name, String text) {
        ((EditText) dialog.findViewById(id(name))).setText(text);
    }

    private void click(Dialog dialog, String name) {
        dialog.findViewById(id(name)).performClick();
    }

    private int id(String name) {
        return game.getResources().getIdentifier(name, "id", game.getPackageName());
    }

    private Dialog waitForScreen(String viewName) {
        waitFor(() -> shownDialog() != null && shownDialog().isShowing() && shownDialog().findViewById(id(viewName)) != null);
        return shownDialog();
    }

    /**
     * A new user on the phone screen: code by SMS, then login.
     */
    private WXUser phoneLogin(String mobile) {
        WXCommPlatform.getInstance().login(game, loginListener);
        Dialog phone = waitForScreen("p_register_mobile_et");
        type(phone, "p_register_mobile_et", mobile);
        click(phone, "p_register_mobile_again");
        waitFor(() -> server.codeFor(mobile) != null);
        type(phone, "p_register_mobile_code_et", server.codeFor(mobile));
        click(phone, "p_register_mobile_button");
        waitFor(() -> !users.isEmpty());
        return users.get(users.size() - 1);
    }

    @Test
    public void newUserLogsInByPhone() throws Exception {
        game = initGame();
        WXUser user = phoneLogin("13800138000");
        JSONObject data = new JSONObject(user.getData());
        assertEquals("example_site", data.getString("site"));
        assertEquals("116", data.getString("channel"));
        assertEquals(user.getUid(), data.getString("uid"));
        assertEquals("13800138000", user.getName());
    }

    private void accountLogin(String account, String password) {
        SdkManager.getInstance().showAccountLogin();
        Dialog screen = waitForScreen("p_login_username_et");
        type(screen, "p_login_username_et", account);
        type(screen, "p_login_password_et", password);
        click(screen, "p_login_button");
    }

    @Test
    public void accountScreenRefusesEmptyFieldsAndShowsServerMessage() {
        game = initGame();
        WXCommPlatform.getInstance().login(game, loginListener);
        click(waitForScreen("p_register_mobile_account"), "p_register_mobile_account");
        Dialog screen = waitForScreen("p_login_username_et");
        click(screen, "p_login_button");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requests("/user/login").size());
        accountLogin("wrong_pw_user", "right");
        waitFor(() -> users.size() == 1);
        accountLogin("wrong_pw_user", "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, users.size());
    }

    @Test
    public void rememberedUserIsLoggedInByWelcomeDialogOrSwitchesToAnother() {
        game = initGame();
        WXCommPlatform.getInstance().login(game, loginListener);
        accountLogin("first_user", "pw1");
        waitFor(() -> users.size() == 1);
        accountLogin("second_user", "pw2");
        waitFor(() -> users.size() == 2);
        final List<String> logouts = new ArrayList<>();
        WXCommPlatform.getInstance().logout(game, new WXLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                logouts.add("ok");
            }

            @Override
            public void onLogoutFailure(String msg) {
                logouts.add(msg);
            }
        });
        waitFor(() -> !logouts.isEmpty());
        assertEquals("[ok]", logouts.toString());

        // The newest remembered user is logged in again after the welcome's 2 s.
        letRapidCallGuardExpire();
        WXCommPlatform.getInstance().login(game, loginListener);
        waitFor(() -> users.size() == 3);
        assertEquals("second_user", users.get(2).getName());
        assertEquals(users.get(1).getUid(), users.get(2).getUid());

        // Its switch button opens the switch screen, where the other account is chosen.
        letRapidCallGuardExpire();
        WXCommPlatform.getInstance().login(game, loginListener);
        click(waitForScreen("p_welcome_switch"), "p_welcome_switch");
        Dialog switchScreen = waitForScreen("p_switch_account_drop_down");
        click(switchScreen, "p_switch_account_drop_down");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(1);
        assertEquals("first_user", ((TextView) switchScreen.findViewById(id("p_switch_account_username_et"))).getText().toString());
        click(switchScreen, "p_switch_account_button");
        waitFor(() -> users.size() == 4);
        assertEquals("first_user", users.get(3).getName());
        assertEquals(users.get(0).getUid(), users.get(3).getUid());
    }

    @Test
    public void expiredSessionSendsUserToLoginScreen() {
        game = initGame();
        UserEntity stale = new UserEntity();
        stale.setUid("100999");
        stale.setAccount("stale_user");
        stale.setSessionid("expired");
        SdkManager.getInstance().remember(stale);
        WXCommPlatform.getInstance().login(game, loginListener);
        waitForScreen("p_login_username_et");
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(users.isEmpty());
    }
}
