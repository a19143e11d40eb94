package app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

/**
 * Remembers the app's package and its launch screen, so that the app can be brought back to the
 * front from outside (a notification, a call).
 */
public class LaunchHelper {
    private static String packageName;
    private static String launcherClass;
    private static Application application;

    /**
     * Must run before getLaunchIntent, which reads all three fields and throws
     * NullPointerException if application is still null.
     */
    public static void init(String packageName, String launcherClass, Application application) {
        LaunchHelper.packageName = packageName;
        LaunchHelper.launcherClass = launcherClass;
        LaunchHelper.application = application;
    }

    public static Intent getLaunchIntent() {
        Intent intent = application.getPackageManager().getLaunchIntentForPackage(packageName);
        // Falls back to an explicit component when the package manager finds no launch entry for
        // the package.
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(packageName, launcherClass));
        }
        // NEW_TASK is required to start an activity from a non-activity context such as the
        // application.
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
