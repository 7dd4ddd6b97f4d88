/*
 * Hosts the game screen and drives WXCommPlatform, the shared instance from getInstance(), through
 * init, login and the activity lifecycle. onCreate gives the platform this activity and an init
 * listener. The login request is made only from that listener's success branch, so after an init
 * failure login is never attempted. Every other lifecycle override calls super first and then
 * passes the same activity and arguments to the platform method of the same name. Results are only
 * logged, under the tag ExampleGame.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.model.WXUser;

/**
 * The game's side of the SDK: init on create, login once init succeeds, and every lifecycle call
 * handed on.
 */
public class ExampleGameActivity extends Activity {
    /**
     * ExampleGameRun looks for a message that starts with "login success" under exactly this tag.
     * Renaming the tag or rewording that message makes the run report that login did not finish.
     */
    private static final String TAG = "ExampleGame";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the platform receives an activity that has already
        // been created.
        WXCommPlatform.getInstance().onCreate(this, new WXInitListener() {
            @Override
            public void onInitSuccess() {
                Log.i(TAG, "init success");
                // ExampleGameActivity.this is needed here because a bare this would be the
                // anonymous listener, not an Activity.
                WXCommPlatform.getInstance().login(ExampleGameActivity.this, new WXLoginListener() {
                    @Override
                    public void onLoginSuccess(WXUser user) {
                        // Only the uid and data of the returned user are printed, and the "login
                        // success" prefix must stay for the run to detect it.
                        Log.i(TAG, "login success uid=" + user.getUid() + " data=" + user.getData());
                    }

                    @Override
                    public void onLoginFailure(String msg) {
                        Log.i(TAG, "login failure " + msg);
                    }
                });
            }

            @Override
            public void onInitFailure(String msg) {
                // Nothing retries init here, so the game stays without a logged-in user.
                Log.i(TAG, "init failure " + msg);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From here on, every forwarding override keeps one order: the framework callback first,
        // then the platform. The platform therefore always sees a state the activity has already
        // entered.
        WXCommPlatform.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        WXCommPlatform.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        WXCommPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        WXCommPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        WXCommPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXCommPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WXCommPlatform.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and data intent go to the platform unchanged.
        WXCommPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        WXCommPlatform.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        WXCommPlatform.getInstance().onSaveInstanceState(this, outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        WXCommPlatform.getInstance().onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The arrays are forwarded as received, so the platform sees the same grant results the
        // activity got.
        WXCommPlatform.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
