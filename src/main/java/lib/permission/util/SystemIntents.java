/*
 * Builds the intent that opens this app's page in system settings, as a URI of the form
 * package:<name>. Also tells whether the device maker reports itself as OPPO, ignoring case.
 */
package lib.permission.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class SystemIntents {

    /** The system's settings page of this app. */
    public static Intent getAppSettingsIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
    }

    public static boolean isOppo() {
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
