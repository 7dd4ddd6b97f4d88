/*
 * Keeps the SDK's shared state and the operations on it: a static activity, init info and login
 * listener set through WXSDK, plus a singleton holding the current user, the last shown dialog and
 * the floating tool. Remembered accounts live in SpTools under one key as a JSON array; remember
 * rewrites it with the given user first, and getUsers parses it back. Every account request goes
 * through post, which adds the game's aid, site and channel. The floating tool sits in the
 * activity's decor view and opens the switch-account screen when tapped.
 */
package com.wx.sdk.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.wx.common.tools.HttpTools;
import com.wx.common.tools.LogTools;
import com.wx.common.tools.SpTools;
import com.wx.platform.api.ApiUrls;
import com.wx.platform.callback.WXHttpCallBack;
import com.wx.sdk.account.AccountLoginDialog;
import com.wx.sdk.account.PhoneLoginDialog;
import com.wx.sdk.account.SwitchAccountDialog;
import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.model.InitInfo;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.utils.PAlertManager;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.welcome.WelcomeDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SDK的状态：当前Activity、初始化参数、登录监听、当前用户、记住的账号、悬浮球
 */
public class SdkManager {
    private static final String TAG = "SdkManager";
    private static final String USERS = "p_users";
    private static SdkManager instance = null;
    /**
     * Static and read by every dialog through getActivity; it holds whichever activity was passed
     * to the last init.
     */
    private static Activity activity;
    private static InitInfo initInfo;
    private static PLoginListener loginListener;

    /**
     * Null when logged out; set by remember and setCurrentUser, cleared by logout, and checked by
     * setFloatToolShown.
     */
    private UserEntity currentUser;
    /**
     * Only the most recent dialog; opening another overwrites it, so closeDialog dismisses just
     * that one.
     */
    private BaseDialog currentDialog;
    private ImageView floatTool;

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static PLoginListener getLoginListener() {
        return loginListener;
    }

    public static InitInfo getInitInfo() {
        return initInfo;
    }

    public static void init(Activity current, InitInfo info) {
        activity = current;
        initInfo = info;
    }

    public static void setLoginListener(PLoginListener listener) {
        loginListener = listener;
    }

    /**
     * Each call builds a new dialog, which shows itself from its own constructor.
     */
    public void showAccountLogin() {
        new AccountLoginDialog();
    }

    public void showPhoneLogin() {
        new PhoneLoginDialog();
    }

    public void showSwitchAccount() {
        new SwitchAccountDialog();
    }

    /**
     * Ends the session; the remembered accounts stay.
     */
    public void logout() {
        currentUser = null;
        closeFloatTool();
    }

    /**
     * "1" is a minor, who gets the notice on play time.
     */
    public void checkInfant(String infant) {
        // Any other value, including null, shows nothing, and without an activity the notice is
        // skipped too.
        if ("1".equals(infant) && activity != null) {
            PAlertManager.showMessageOK(activity, "您是未成年用户，根据国家规定，未成年人每日游戏时间受限，请合理安排游戏时间。", null);
        }
    }

    /**
     * A login on one of the SDK's screens ends as WelcomeDialog's does.
     */
    public void onLoginSuccess(ServerData serverData) {
        // Order: the welcome dialog is built first, then the game's listener is told, then the
        // server's infant flag is checked for the minor notice.
        new WelcomeDialog(serverData.getUserEntity(), false);
        if (loginListener != null) {
            loginListener.onLoginSuccess(serverData.getUserEntity());
        }
        checkInfant(serverData.getInfant());
    }

    public UserEntity getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(UserEntity user) {
        currentUser = user;
    }

    /**
     * Keeps the user as the current one and first in the remembered accounts.
     */
    public void remember(UserEntity user) {
        currentUser = user;
        // Read before the rewrite so the older entries can be copied after the new one.
        List<UserEntity> users = getUsers();
        JSONArray array = new JSONArray();
        try {
            array.put(toJson(user));
            for (UserEntity old : users) {
                // Deduplicates by account: saved [b, a, c] and remembering a gives [a, b, c].
                if (!old.getAccount().equals(user.getAccount())) {
                    array.put(toJson(old));
                }
            }
        } catch (Exception e) {
            LogTools.e(TAG, "remember: " + e.getMessage());
        }
        // Replaces the whole stored list every time.
        SpTools.getInstance().putString(USERS, array.toString());
    }

    /**
     * The remembered accounts, newest first.
     */
    public List<UserEntity> getUsers() {
        List<UserEntity> users = new ArrayList<>();
        try {
            // If the stored string does not parse as a JSON array, the catch yields an empty list;
            // an entry that is not an object stops the loop but keeps the users read before it.
            JSONArray array = new JSONArray(SpTools.getInstance().getString(USERS));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                UserEntity user = new UserEntity();
                // optString gives an empty string for an absent key, so these fields are never
                // null.
                user.setUid(obj.optString("uid"));
                user.setAccount(obj.optString("account"));
                user.setPassword(obj.optString("password"));
                user.setSessionid(obj.optString("sessionid"));
                users.add(user);
            }
        } catch (Exception e) {
            LogTools.e(TAG, "no remembered account");
        }
        return users;
    }

    /**
     * Writes the same four keys getUsers reads back, so the two must change together.
     */
    private JSONObject toJson(UserEntity user) throws Exception {
        JSONObject obj = new JSONObject();
        obj.put("uid", user.getUid());
        obj.put("account", user.getAccount());
        obj.put("password", user.getPassword());
        obj.put("sessionid", user.getSessionid());
        return obj;
    }

    /**
     * Posts an account call to the platform's account server, with the game's aid, site and
     * channel.
     */
    public void post(String path, Map<String, String> params, WXHttpCallBack callBack) {
        // These keys overwrite same-named entries in the caller's map, which is changed in place;
        // before initSDK the request goes out without them.
        if (initInfo != null) {
            params.put("aid", initInfo.getAid());
            params.put("site", initInfo.getSite());
            params.put("channel", initInfo.getChannelId());
        }
        // The path is appended directly to ApiUrls.reportUrl, so it must start with a slash as the
        // callers' paths do.
        HttpTools.doPostRequest(ApiUrls.reportUrl + path, params, callBack);
    }

    public void setCurrentDialog(BaseDialog dialog) {
        currentDialog = dialog;
    }

    public void closeDialog() {
        if (currentDialog != null) {
            // release only dismisses a showing dialog, so calling this after the user already
            // closed it does nothing more.
            currentDialog.release();
            currentDialog = null;
        }
    }

    public void showFloatTool() {
        // One tool at a time: a second call while one exists, or any call before init, does
        // nothing.
        if (floatTool != null || activity == null) {
            return;
        }
        floatTool = new ImageView(activity);
        floatTool.setImageResource(PTools.getResId(activity, "drawable", "p_buoy_btn"));
        floatTool.setBackgroundColor(Color.TRANSPARENT);
        floatTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSwitchAccount();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatTool, params);
    }

    public void setFloatToolShown(boolean shown) {
        if (floatTool != null) {
            // Shown only when both requested and a user is logged in; for example, onResume after
            // logout hides it.
            floatTool.setVisibility(shown && currentUser != null ? View.VISIBLE : View.GONE);
        }
    }

    public void closeFloatTool() {
        if (floatTool != null) {
            ((ViewGroup) floatTool.getParent()).removeView(floatTool);
            floatTool = null;
        }
    }
}
