/*
 * Gives the device's model name as Build.MODEL reports it.
 */
package app.util2;

import android.os.Build;

public class DeviceInfo {
    public static String getModel() {
        return Build.MODEL;
    }
}
