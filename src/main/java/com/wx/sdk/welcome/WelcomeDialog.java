/*
 * Shows a welcome dialog at the top of the screen, with the signed-in account masked for display.
 * In auto-login mode it spins a loading circle and waits two seconds on a Timer. Then, on the UI
 * thread, it asks the LoginPresenter to log in with the stored credentials. The presenter reports
 * back through onLoginSuccess or onAccountAction, and this dialog is itself the LoginView that
 * receives them. Otherwise it greets the user at once and closes two seconds after showing, while
 * the switch button cancels any pending auto-login and opens the account switch screen.
 */
package com.wx.sdk.welcome;

import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.account.LoginView;
import com.wx.sdk.base.BaseDialog;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.ServerData;
import com.wx.sdk.model.UserEntity;
import com.wx.sdk.presenter.LoginPresenter;
import com.wx.sdk.utils.PTools;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeDialog extends BaseDialog implements View.OnClickListener, LoginView {
    private LinearLayout loadingLayout;
    private TextView switchButton;
    private TextView accountLabel;
    private RelativeLayout displayLayout;
    private TextView greetText;
    private ImageView circleImage;
    private AlphaAnimation fadeAnimation;
    private RotateAnimation rotateAnimation;
    /**
     * Masked form of the account used in every label; it is set once, in the constructor.
     */
    private String displayName = "";
    /**
     * Created only in auto-login mode; cancelTimer nulls it, so a pending login can be stopped
     * only once.
     */
    private Timer timer = null;
    /**
     * Chooses between the delayed auto-login flow and the plain greeting, and also decides when
     * onLoginSuccess and onShow release the dialog.
     */
    private boolean autoLogin = false;
    /**
     * Raw, unmasked account, kept so onAccountAction can pick the phone or the account login
     * screen.
     */
    private String account = "";

    /**
     * Presenter and view come from protected hooks, so a subclass can swap the LoginPresenter or
     * the view that receives its results.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    @Override
    protected BaseView createView() {
        return getCallback();
    }

    /**
     * The view fields are assigned only in initViews yet are used below, so the superclass
     * constructor must already have found them; the field initializers that run after it touch
     * none of the views.
     */
    public WelcomeDialog(final UserEntity user, boolean autoLogin) {
        this.autoLogin = autoLogin;
        // 账号变化，手机号保密，邮箱保留@之前字符
        displayName = user.getAccount();
        this.account = user.getAccount();
        try {
            if (PTools.checkMailBox(user.getAccount())) {
                displayName = user.getAccount().split("@")[0];
            } else if (user.getAccount().length() >= 11) {
                displayName = user.getAccount().substring(0, 3) + "****"
                        + user.getAccount().substring(user.getAccount().length() - 4);
            }
        } catch (Exception e) {
            displayName = user.getAccount();
            e.printStackTrace();
        }
        if (autoLogin) {
            rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One turn takes 1000 ms and is repeated 1000 times, which keeps the circle spinning
            // well past the 2000 ms wait.
            rotateAnimation.setDuration(1000);
            rotateAnimation.setRepeatCount(1000);
            circleImage.startAnimation(rotateAnimation);
            loadingLayout.setVisibility(LinearLayout.VISIBLE);
            accountLabel.setText(displayName + " 登录中...");
            timer = new Timer();
            // After 2000 ms the task moves to the UI thread because it touches views; if no
            // activity is registered by then, nothing happens and the dialog stays in its loading
            // state.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (SdkManager.getActivity() != null) {
                        SdkManager.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The timer's one task has run; its thread ends here.
                                cancelTimer();
                                // Once the login is under way, the switch button is disabled and
                                // hidden, so onClick cannot start a logout mid-request.
                                switchButton.setEnabled(false);
                                switchButton.setVisibility(View.INVISIBLE);
                                if (presenter != null) {
                                    ((LoginPresenter) presenter).autoLogin(user.getAccount(), user.getUid(), user.getPassword(), user.getSessionid());
                                } else {
                                    // Without a presenter the stored credentials cannot be used,
                                    // so the manual account login screen is opened instead.
                                    SdkManager.getInstance().showAccountLogin();
                                }
                            }
                        });
                    }
                }
            }, 2000);
        } else {
            displayLayout.setVisibility(RelativeLayout.VISIBLE);
            greetText.setText(displayName + ",欢迎您进入游戏!");
        }
    }

    protected LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    protected LoginView getCallback() {
        return this;
    }

    @Override
    protected void initViews() {
        dialog.getWindow().setWindowAnimations(PTools.getResId(SdkManager.getActivity(), "style", "p_auto_anim"));
        dialog.getWindow().setGravity(Gravity.TOP);
        accountLabel = (TextView) dialog.findViewByName("p_welcome_account");
        switchButton = (TextView) dialog.findViewByName("p_welcome_switch");
        loadingLayout = (LinearLayout) dialog.findViewByName("p_welcome_loading");
        displayLayout = (RelativeLayout) dialog.findViewByName("p_welcome_display");
        greetText = (TextView) dialog.findViewByName("p_welcome_greet");
        circleImage = (ImageView) dialog.findViewByName("p_welcome_circle");
    }

    @Override
    protected void bindListeners() {
        switchButton.setOnClickListener(this);
    }

    @Override
    protected String getLayoutName() {
        return "p_welcome_main";
    }

    @Override
    protected void onAfterInit() {
    }

    @Override
    public void onLoginSuccess(ServerData serverData) {
        // The greeting fades in over 800 ms as the loading row is removed.
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(800);
        loadingLayout.setVisibility(LinearLayout.GONE);
        displayLayout.setVisibility(RelativeLayout.VISIBLE);
        displayLayout.startAnimation(fadeAnimation);
        greetText.setText(displayName + ",欢迎您进入游戏!");
        if (autoLogin) {
            // The greeting stays a second before the dialog is released.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            }, 1000);
        }
        PLoginListener callback = SdkManager.getLoginListener();
        if (callback != null) {
            // The game is told of the login before the infant check runs.
            callback.onLoginSuccess(serverData.getUserEntity());
        }
        // Without auto-login the dialog closes right away, before the infant check is run.
        if (!autoLogin) {
            release();
        }
        // The infant check runs on every success, whichever release path was taken.
        SdkManager.getInstance().checkInfant(serverData.getInfant());
    }

    /**
     * Routes to a manual login screen: a phone-number account, or an empty one, opens the phone
     * login screen, and any other account opens the account login screen; the dialog is released
     * either way.
     */
    @Override
    public void onAccountAction() {
        if (!TextUtils.isEmpty(this.account)) {
            if (PTools.checkPhoneNumber(this.account)) {
                SdkManager.getInstance().showPhoneLogin();
            } else {
                SdkManager.getInstance().showAccountLogin();
            }
        } else {
            SdkManager.getInstance().showPhoneLogin();
        }
        release();
    }

    @Override
    public void onDismiss() {
        this.release();
    }

    /**
     * Cleans up after the base class; each animation is cancelled and nulled, so a second call
     * from a delayed close or from onDismiss skips it.
     */
    @Override
    public void release() {
        super.release();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
            rotateAnimation = null;
        }
        if (fadeAnimation != null) {
            fadeAnimation.cancel();
            fadeAnimation = null;
        }
    }

    /**
     * Only the greeting-only mode schedules its own close here; in auto-login mode the close waits
     * for onLoginSuccess.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (!autoLogin) {
            // 2秒后关闭弹窗
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            }, 2000);
        }
    }

    /**
     * Switch button handler: the timer is cancelled first, so the pending auto-login cannot fire
     * after the logout, and then the switch account screen replaces this dialog.
     */
    @Override
    public void onClick(View v) {
        cancelTimer();
        SdkManager.getInstance().logout();
        SdkManager.getInstance().showSwitchAccount();
        this.release();
    }

    /**
     * Nulls the timer after cancelling it, so later calls do nothing.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
