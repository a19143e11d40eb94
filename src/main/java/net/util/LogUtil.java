/*
 * Writes debug and error lines to Logcat under one fixed tag, unless the caller gives its own tag,
 * and shows short toasts. String.valueOf turns a null message into the text null before it is
 * logged.
 */
package net.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Log helpers of the network library.
 */
public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debugTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
