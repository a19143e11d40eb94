/*
 * Decides whether the home launcher is in front. It resolves the activity that answers the HOME
 * intent and compares that activity's package with the package of the top activity in the most
 * recent running task. One shared instance serves every caller and holds no state.
 */
package lib.common.util.tools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Tells whether the home screen is what the user sees.
 */
public class DesktopUtils {
    private static final DesktopUtils INSTANCE = new DesktopUtils();

    public static DesktopUtils getInstance() {
        return INSTANCE;
    }

    public boolean isOnDesktop(Activity activity) {
        // A null activity gives false before any system service is asked.
        if (activity == null) return false;
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo launcher = activity.getPackageManager().resolveActivity(home, 0);
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // A missing launcher, an empty task list or a task without a top activity all give false.
        return launcher != null && tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
                && launcher.activityInfo.packageName.equals(tasks.get(0).topActivity.getPackageName());
    }
}
