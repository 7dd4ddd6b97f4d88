/*
 * Shows an optional splash image named channelsplash from the app's drawables as a full-screen
 * window overlay, then removes it and calls SplashCallback after a delay. When no such drawable
 * exists, the callback fires straight away. The context must be an Activity, because the code
 * casts it to reach the window and the display metrics.
 */
package com.wx.platform.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.wx.common.tools.LogTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class SplashUtils {
    /**
     * A millis value of zero, or a negative value such as -5 whose text fails the digits-only
     * pattern, falls back to 2000 ms. color is hex without the leading #, for example "FFFFFF"; an
     * invalid value throws from Color.parseColor.
     */
    public static void showSplash(Context context, int millis, String color, final SplashCallback callback) {
        int splashResId = getSplashResId(context, "channelsplash");
        if (splashResId > 0) {
            ((Activity) context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            final LinearLayout layout = new LinearLayout(context);
            layout.setLayoutParams(new ViewGroup.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
            layout.setGravity(Gravity.CENTER);
            if (millis == 0 || !Pattern.compile("^[0-9]+$").matcher(millis + "").find()) {
                millis = 2000;
            }
            if (!TextUtils.isEmpty(color)) {
                layout.setBackgroundColor(Color.parseColor("#" + color));
            }
            int w = 0;
            int h = 0;
            // 按图片方向取屏幕的宽高
            int targetW = 0;
            int targetH = 0;
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); //取得窗口属性
            InputStream is = context.getResources().openRawResource(splashResId);
            // The bitmap is decoded only to read its pixel size; the ImageView loads the resource
            // again by id.
            Bitmap bitmap = new BitmapDrawable(is).getBitmap();
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            ImageView imageView = new ImageView(context);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(splashResId);
            // The targets match the image's orientation to the screen's: a portrait image gets the
            // short screen side as width and the long side as height, and a landscape image gets
            // the reverse.
            if (w < h) {
                targetW = Math.min(dm.widthPixels, dm.heightPixels);
                targetH = Math.max(dm.widthPixels, dm.heightPixels);

            } else if (h < w) {
                targetW = Math.max(dm.widthPixels, dm.heightPixels);
                targetH = Math.min(dm.widthPixels, dm.heightPixels);
            } else {
                // A square image gets the screen's short side both ways.
                targetW = Math.min(dm.widthPixels, dm.heightPixels);
                targetH = targetW;
            }
            // An image smaller than the target in both directions keeps its own size; otherwise it
            // is laid out at the target size and CENTER_INSIDE scales it to fit. On a 1080x1920
            // screen, a 720x1280 image stays 720x1280, while a 1200x2000 image is laid out at
            // 1080x1920.
            if (w < targetW && h < targetH) {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            } else {
                imageView.setLayoutParams(new ViewGroup.LayoutParams(targetW, targetH));
            }
            final WindowManager windowManager = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            imageView.setScaleType(ScaleType.CENTER_INSIDE);
            layout.addView(imageView);
            windowManager.addView(layout, windowParams);
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one. The overlay is removed before the callback runs.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    windowManager.removeView(layout);
                    callback.onFinished();
                }
            }, millis);
        } else {
            LogTools.e("splash", "not channelsplash,ignore this log");
            callback.onFinished();
        }
    }

    /**
     * getIdentifier returns 0 for an unknown name; mapping it to -1 makes the caller's > 0 test
     * the only existence check.
     */
    public static int getSplashResId(Context context, String splashName) {
        int splashResId = context.getResources()
                .getIdentifier(splashName, "drawable", context.getPackageName());
        if (splashResId == 0) {
            splashResId = -1;
        }
        return splashResId;
    }

    public interface SplashCallback {
        void onFinished();
    }
}
