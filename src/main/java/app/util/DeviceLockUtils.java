/*
 * Queries lock-screen and screen state through the application context's KeyguardManager and
 * PowerManager system services, and tells whether the device manufacturer is OPPO.
 */
package app.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import java.lang.reflect.Method;

import app.config.AppRuntime;

public class DeviceLockUtils {
    public static boolean isDeviceSecure() {
        KeyguardManager keyguardManager =
                (KeyguardManager) AppRuntime.application.getSystemService(Context.KEYGUARD_SERVICE);
        // True when a PIN, pattern or password secures the keyguard, or a SIM card is currently
        // locked.
        return keyguardManager.isKeyguardSecure();
    }

    public static boolean isOppoDevice() {
        // equalsIgnoreCase also matches "oppo" and "Oppo".
        return "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager =
                (KeyguardManager) AppRuntime.application.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard is showing and restricting input.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean isScreenActive() {
        PowerManager powerManager =
                (PowerManager) AppRuntime.application.getSystemService(Context.POWER_SERVICE);
        // Reports only whether the screen is on, not whether it is locked.
        return powerManager.isScreenOn();
    }

    private static boolean isPatternLockSecure() {
        try {
            // Uses reflection on an internal framework class. Any failure, such as a missing class
            // or method or denied access, is swallowed and reads as false.
            Class<?> lpu = Class.forName("com.android.internal.widget.LockPatternUtils");
            Object o = lpu.getConstructor(Context.class).newInstance(AppRuntime.application);
            Method m = lpu.getMethod("isSecure");
            return (boolean) m.invoke(o);
        } catch (Exception e) {
        }
        return false;
    }
}
