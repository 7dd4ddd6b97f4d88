/*
 * Runs one runtime-permission request at a time for an Activity and reports the outcome through a
 * PermissionCallback. requestPermissions stores the callback and permission list in the shared
 * singleton. The host must then forward onRequestPermissionsResult and onActivityResult here, and
 * both recheck the live permission state under request code 11 rather than trusting the results
 * passed in. When something is still denied after the system prompt, a dialog offers the app
 * settings screen, and returning from that screen ends in onActivityResult, which reports granted
 * or denied.
 */
package com.wx.platform.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static PermissionHelper instance = null;

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        if (instance == null) {
            synchronized (PermissionHelper.class) {
                if (instance == null)
                    instance = new PermissionHelper();
            }
        }
        return instance;
    }

    /**
     * Holds the state of the latest request. A new call overwrites it, so overlapping requests
     * share one callback and one permission list.
     */
    private PermissionCallback callback = null;
    private String[] permissions;
    /**
     * findDeniedPermissions clears and refills this list on each check and returns this same list
     * object.
     */
    List<String> pendingPermissions = new ArrayList<>();

    /**
     * Throws on a null activity or callback. Below Android 6.0 there are no runtime permissions,
     * so it grants at once. Otherwise it requests only the permissions still denied, or grants at
     * once when none are.
     */
    public void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        if (activity == null || callback == null) {
            throw new RuntimeException("Permission init error!!");
        }
        this.callback = callback;
        this.permissions = permissions;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onGranted();
        } else {
            List<String> deniedList = findDeniedPermissions(activity);
            if (deniedList.size() > 0) {
                String[] perms = new String[pendingPermissions.size()];
                pendingPermissions.toArray(perms);
                ActivityCompat.requestPermissions(activity, perms, 11);
            } else {
                callback.onGranted();
            }
        }
    }

    /**
     * Handles the return from the settings screen opened by openAppSettings, which uses the same
     * code 11. It ignores resultCode and rechecks each permission, so a partial grant still
     * reports denied.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (callback != null)
            if (11 == requestCode) {
                List<String> deniedList = findDeniedPermissions(activity);
                if (deniedList.size() > 0) {
                    callback.onDenied();
                } else {
                    callback.onGranted();
                }
            }
    }

    /**
     * grantResults is ignored and the state is read again. Only the dialog's cancel button reports
     * onDenied here; the settings button leaves the outcome to onActivityResult.
     */
    public void onRequestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (11 == requestCode) {
            if (callback != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> deniedList = findDeniedPermissions(activity);
                if (deniedList.size() > 0) {
                    String tip = "您的手机系统过高，缺少必要权限。\n\n请点击\"设置\"-\"权限\"打开所需权限。";
                    showSettingsDialog(activity, tip, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openAppSettings(activity);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onDenied();
                        }
                    });
                } else {
                    callback.onGranted();
                }

            }
        }
    }

    /**
     * Returns the permissions not yet granted. When the list is empty or holds an empty entry,
     * allGranted short-circuits and the result is an empty list, which callers treat as granted.
     */
    private List<String> findDeniedPermissions(Activity activity) {
        pendingPermissions.clear();
        if (!allGranted(permissions)) {
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
        }
        return pendingPermissions;
    }

    private void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Starting the settings screen for a result with code 11 routes the user's return to
        // onActivityResult.
        activity.startActivityForResult(intent, 11);
    }

    @SuppressLint("NewApi")
    public static void showSettingsDialog(Activity activity, String tip, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle("帮助");
        builder.setMessage(tip);
        builder.setPositiveButton("设置", ok);
        builder.setNegativeButton("取消",cancel);
        builder.create();
        builder.setCancelable(false);
        builder.show();
    }

    // 列表为空或含空项时返回 true
    private boolean allGranted(String... permissions) {
        if (permissions == null || permissions.length <= 0) {
            return true;
        }
        for (String permission : permissions) {
            if (TextUtils.isEmpty(permission)) {
                return true;
            }
        }
        return false;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }
}
