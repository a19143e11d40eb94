/*
 * Keeps one shared instance that holds a callback for each request code. requestPermissions checks
 * each permission. When none is missing it answers onGranted at once; otherwise it stores the
 * callback and asks the system for the missing permissions only. onRequestPermissionsResult
 * receives the system's answer, takes that callback out, and reports onGranted or onDenied with
 * the denied names. getPermissionNames and showDeniedDialog turn those names into readable text
 * and a dialog.
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lib.permission.PermissionRequester;

/**
 * Runtime permissions: asks for those not yet granted and answers the callback when the screen
 * hands the system's answer on (BaseActivity.onRequestPermissionsResult).
 */
public class PermissionUtils {
    private static final PermissionUtils INSTANCE = new PermissionUtils();
    /**
     * Keyed by request code. A second request with the same code, made before the first is
     * answered, replaces the stored callback.
     */
    private final SparseArray<PermissionRequester.Callback> pending = new SparseArray<>();

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionRequester.Callback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // Also reached with an empty permission array. The callback then runs synchronously
            // and no system dialog appears.
            callback.onGranted();
            return;
        }
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionRequester.Callback callback = pending.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before answering, so each request is answered once and a repeated result for the
        // same code is ignored.
        pending.remove(requestCode);
        List<String> denied = new ArrayList<>();
        boolean neverAskAgain = false;
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching entry in grantResults counts as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                // After a denial, a false rationale flag means the system will not ask again. One
                // such permission sets the flag for the whole answer: camera denied with a
                // rationale plus storage denied without one gives true.
                neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(denied.toArray(new String[0]), neverAskAgain);
        }
    }

    /** Tells which permissions are missing: cancel, or go to the settings. */
    public void showDeniedDialog(Activity activity, String names, DialogInterface.OnClickListener onCancel,
                                 DialogInterface.OnClickListener onSettings) {
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(String.format("缺少%s权限，无法下载更新", names))
                .setNegativeButton("取消", onCancel)
                .setPositiveButton("去设置", onSettings)
                .show();
    }

    public static String getPermissionNames(String[] permissions) {
        Set<String> names = new LinkedHashSet<>();
        for (String permission : permissions) {
            // READ_ and WRITE_EXTERNAL_STORAGE both map to 存储, and the set keeps one copy in
            // first-seen order. So [READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, CAMERA] gives
            // "存储、相机". Any other permission shows the part after its last dot, such as
            // RECORD_AUDIO.
            if (permission.endsWith("EXTERNAL_STORAGE")) {
                names.add("存储");
            } else if (permission.endsWith("CAMERA")) {
                names.add("相机");
            } else {
                names.add(permission.substring(permission.lastIndexOf('.') + 1));
            }
        }
        return String.join("、", names);
    }

    /** Opens another app's launch screen; throws when that app is not installed. */
    public void openPackage(String packageName, Activity activity) {
        // Null when the package is not installed or has no launch activity. In that case the
        // method throws before starting anything.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            throw new ActivityNotFoundException(packageName);
        }
        activity.startActivity(intent);
    }
}
