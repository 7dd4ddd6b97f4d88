/*
 * Shares text through the system chooser: the title becomes both the subject and the chooser
 * title, and the body is the content with the url appended after a space when a url is given.
 * onCreate only stores the key and secret in static fields shared by every instance.
 */
package com.wx.share;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.wx.platform.callback.WXShareListener;

/**
 * 分享：打开系统的分享选择框
 */
public class WXShare {
    private static final String TAG = "share_action";
    private static String appKey;
    private static String appSecret;

    public void onCreate(Context context, String key, String secret) {
        Log.e(TAG, "执行 分享 init");
        appKey = key;
        appSecret = secret;
    }

    public void showShare(Context context, String title, String content, String url, String imagePath,
                          String imageUrl, WXShareListener listener) {
        Log.e(TAG, "执行 分享 showShare");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? content : content + " " + url);
        Intent chooser = Intent.createChooser(intent, title);
        // The context may not be an activity, and starting an activity from any other context
        // needs a new task.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
        // Success is reported as soon as the chooser starts, before any app is picked.
        if (listener != null) {
            listener.onShareSuccess(title);
        }
    }
}
