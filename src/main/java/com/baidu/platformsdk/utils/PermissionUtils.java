/*
 * Decides whether the app may install packages, and sends the user to settings when it may not.
 */
package com.baidu.platformsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public final class PermissionUtils {
    private PermissionUtils() {
    }

    /**
     * False, with the system's settings screen opened, while this app may not install packages.
     */
    public static boolean checkApkInstallPermission(Activity activity) {
        // Below Android O there is no per-app install permission to grant, so the answer is true
        // without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
            return true;
        }
        // The package: URI opens the settings page for this app.
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
        return false;
    }
}
