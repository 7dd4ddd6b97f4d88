/*
 * Robolectric tests of the SDK's own login screens, remembered accounts, the float tool, exit,
 * switching and lifecycle forwarding, all through WXCommPlatform against the local server. One
 * shared listener puts logins into users and failures into failures, and screens are found by a
 * view id and filled with type and click. Tests that log in more than once call
 * letRapidCallGuardExpire before each repeat login.
 */
package com.wx.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXUser;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.UserEntity;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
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

    private WXUser phoneLogin(String mobile) {
        // Waits only for users to be non-empty, so it returns the new user only on a test's first
        // login.
        WXCommPlatform.getInstance().login(game, loginListener);
        loginOnPhoneScreen(mobile);
        waitFor(() -> !users.isEmpty());
        return users.get(users.size() - 1);
    }

    @Test
    public void newUserLogsInByPhone() throws Exception {
        game = initGame();
        WXUser user = phoneLogin("13800138000");
        JSONObject data = new JSONObject(user.getData());
        // Game data carries site example_site, channel 116 and the server uid, and the user's name
        // is the mobile number.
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
        // p_register_mobile_account leaves the phone screen for the account screen.
        click(waitForScreen("p_register_mobile_account"), "p_register_mobile_account");
        Dialog screen = waitForScreen("p_login_username_et");
        click(screen, "p_login_button");
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // Empty fields stop at the toast before any /user/login request, as LoginPresenter.login
        // does.
        assertEquals(0, server.requests("/user/login").size());
        // wrong_pw_user logs in with right; with wrong, the server's message is toasted and users
        // does not grow.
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
        // Two logins leave two remembered accounts, with second_user the newest.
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
        // Same uid as the earlier second_user login, so the account was reused and not created
        // again.
        assertEquals(users.get(1).getUid(), users.get(2).getUid());

        // Its switch button opens the switch screen, where the other account is chosen.
        letRapidCallGuardExpire();
        WXCommPlatform.getInstance().login(game, loginListener);
        click(waitForScreen("p_welcome_switch"), "p_welcome_switch");
        Dialog switchScreen = waitForScreen("p_switch_account_drop_down");
        click(switchScreen, "p_switch_account_drop_down");
        // Idling the main looper lets the drop-down list dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is first_user, the older account, as the username field then shows.
        shadowOf(list).clickOnItem(1);
        assertEquals("first_user", ((TextView) switchScreen.findViewById(id("p_switch_account_username_et"))).getText().toString());
        click(switchScreen, "p_switch_account_button");
        waitFor(() -> users.size() == 4);
        assertEquals("first_user", users.get(3).getName());
        // The switch screen logs first_user back in with its original uid.
        assertEquals(users.get(0).getUid(), users.get(3).getUid());
    }

    @Test
    public void expiredSessionSendsUserToLoginScreen() {
        game = initGame();
        UserEntity stale = new UserEntity();
        stale.setUid("100999");
        stale.setAccount("stale_user");
        stale.setSessionid("expired");
        // A remembered account whose session the server rejects.
        SdkManager.getInstance().remember(stale);
        WXCommPlatform.getInstance().login(game, loginListener);
        // The failed auto-login toasts the server message and lands on the account screen, in line
        // with LoginPresenter.request, which calls onAccountAction only when auto is set.
        waitForScreen("p_login_username_et");
        assertEquals("登录已过期,请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(users.isEmpty());
    }

    private View floatTool() {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        // Null when the last decor child is not an ImageView, which is how a removed float tool
        // shows.
        return last instanceof ImageView ? last : null;
    }

    @Test
    public void floatToolFollowsLoginPauseAndLogoutAndExitEndsGame() {
        game = initGame();
        phoneLogin("13800138001");
        assertEquals(View.VISIBLE, floatTool().getVisibility());
        // Pause hides the tool with GONE, and resume shows it again.
        WXCommPlatform.getInstance().onPause(game);
        assertEquals(View.GONE, floatTool().getVisibility());
        WXCommPlatform.getInstance().onResume(game);
        assertEquals(View.VISIBLE, floatTool().getVisibility());
        floatTool().performClick();
        // Clicking the tool opens the switch account screen.
        waitForScreen("p_switch_account_button");
        WXCommPlatform.getInstance().logout(game, null);
        assertNull(floatTool());

        final List<String> exits = new ArrayList<>();
        // The proxy records each WXExitListener method called, so the assertion proves onGameExit
        // is the only one.
        WXCommPlatform.getInstance().exit(game, (WXExitListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WXExitListener.class}, (proxy, method, args) -> exits.add(method.getName())));
        waitFor(() -> !exits.isEmpty());
        assertEquals("[onGameExit]", exits.toString());
    }

    @Test
    public void switchAccountRoutesNewLoginToSwitchListener() {
        game = initGame();
        WXUser first = phoneLogin("13800138002");
        final List<WXUser> switched = new ArrayList<>();
        WXCommPlatform.getInstance().switchAccount(game, new WXSwitchListener() {
            @Override
            public void onSwitchSuccess(WXUser user) {
                switched.add(user);
            }

            @Override
            public void onSwitchFailure(String msg) {
                failures.add(msg);
            }
        });
        waitFor(() -> !switched.isEmpty());
        assertEquals(first.getUid(), switched.get(0).getUid());
        // The switched login goes to the switch listener only, so users keeps just the first
        // login.
        assertEquals(1, users.size());
    }

    @Test
    public void activityListenerHearsForwardedLifecycle() {
        final List<String> calls = new ArrayList<>();
        // Records each forwarded method name in order; onCreate comes from initGame.
        WXControlCenter.getInstance().setActivityListener((WXActivityListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{WXActivityListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        try {
            game = initGame();
            WXCommPlatform platform = WXCommPlatform.getInstance();
            platform.onStart(game);
            platform.onRestart(game);
            platform.onResume(game);
            platform.onPause(game);
            platform.onStop(game);
            platform.onNewIntent(game, new Intent());
            platform.onActivityResult(game, 1, 0, null);
            platform.onConfigurationChanged(game, new Configuration());
            platform.onSaveInstanceState(game, new Bundle());
            platform.onRestoreInstanceState(game, new Bundle());
            platform.onRequestPermissionsResult(game, 1, new String[0], new int[0]);
            platform.onDestroy(game);
            assertEquals("[onCreate, onStart, onRestart, onResume, onPause, onStop, onNewIntent, onActivityResult, "
                    + "onConfigurationChanged, onSaveInstanceState, onRestoreInstanceState, onRequestPermissionsResult, onDestroy]", calls.toString());
        } finally {
            // The listener sits on the instance shared through getInstance, so it is cleared to
            // keep it out of later tests.
            WXControlCenter.getInstance().setActivityListener(null);
        }
    }
}
