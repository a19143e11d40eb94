/*
 * Static helpers that ask the system about the device and the app: a device id, screen width,
 * version name, and whether the app is in front or behind. Others sort class names by package
 * prefix, and set up and tear down a WebView. The lookups take everything they need as arguments.
 * isAppOnTop looks at running tasks, while isAppInBackground looks at running processes.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.List;

public class DeviceUtils {
    private static WindowManager windowManager;

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The IMEI where the system still hands it out, else the Android id.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            id = tm == null ? null : tm.getDeviceId();
        } catch (Exception ignored) {
            // no READ_PHONE_STATE, or Android 10+
        }
        // An empty id from the phone service counts as none, so the Android id is used instead.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // When both lookups give null, the result is the empty string, never null.
        return id == null ? "" : id;
    }

    public static int getScreenWidth(Context context) {
        // In pixels and for the current orientation, so the value changes when the device turns.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty rather than null when the package is not found.
            return "";
        }
    }

    /**
     * Whether the app's task is the one in front.
     */
    public static boolean isAppOnTop(Activity activity) {
        if (activity == null) return false;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // True only when the first task's top activity comes from this activity's package. A null
        // activity, a null or empty list, or a task without a top activity gives false.
        return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && activity.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
    }

    /**
     * Whether the app's process is not in the foreground.
     */
    public static boolean isAppInBackground(Activity activity) {
        if (activity == null) return true;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return true;
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only a process named exactly as the package matches, so a secondary process such as
            // "pkg:remote" is skipped. The first match decides the result.
            if (info.processName.equals(activity.getPackageName())) {
                // Any importance other than IMPORTANCE_FOREGROUND counts as background,
                // IMPORTANCE_VISIBLE included.
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // No matching process, a null activity or a null list all count as background.
        return true;
    }

    /**
     * Callbacks of outside libraries, which the application tracks so that it can unregister them.
     */
    public static boolean isIgnoredPackage(String className) {
        // True when the name has none of the four prefixes: "org.sample.Foo" gives true and
        // "app.ui.Main" gives false. The "android" prefix has no dot, so "androidx." classes also
        // give false.
        return !className.startsWith("com.lanvalor.") && !className.startsWith("com.ralnovio.")
                && !className.startsWith("app.") && !className.startsWith("android");
    }

    public static WebSettings configureWebSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        // Wide viewport with overview mode lays a page out at its viewport width and zooms it out
        // to fit the screen. LOAD_DEFAULT uses the cache as the HTTP headers allow.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return settings;
    }

    public static void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }

    public static void destroyWebView(WebView webView) {
        if (webView == null) return;
        // Removed from its parent first, since a WebView is meant to be destroyed only after
        // leaving the view hierarchy. Loading then stops and its child views go before destroy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }
}
