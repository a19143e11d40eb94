/*
 * Opens this app's system settings screen. If that throws, an OPPO device tries three package
 * launchers in turn, and any other device shows a short toast with the caller's message.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import lib.permission.util.SystemIntents;
import app.util2.ToastUtils;

public class AppLauncher {


    /**
     * Any exception from the lookup or the start propagates, and openAppSettings catches it to
     * move on to the next package.
     */
    private static void launchPackage(@NonNull String name, Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(name);
        context.startActivity(intent);
    }

    public static void openAppSettings(Activity context, String toastMsg) {
        try {
            context.startActivity(SystemIntents.getAppSettingsIntent(context));
        } catch (Exception e) {
            e.printStackTrace();
            // 获取失败  手动跳进管理
            if (SystemIntents.isOppo()) {
                // Each nested try runs only if the launch before it threw, so the toast appears
                // only after all three packages fail.
                try {
                    launchPackage("com.coloros.phonemanager", context);
                } catch (Exception e2) {
                    try {
                        launchPackage("com.oppo.safe", context);
                    } catch (Exception el3) {
                        try {
                            launchPackage("com.coloros.oppoguardelf", context);
                        } catch (Exception e4) {
                            ToastUtils.showShortToast(toastMsg);
                        }
                    }
                }
            } else {
                ToastUtils.showShortToast(toastMsg);
            }
        }
    }
}
