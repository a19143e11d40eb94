/*
 * Static helpers for Android screens: look up views, set immersive system UI, build dialogs, show
 * or hide the soft keyboard, set edit-text focus, and launch activities. They also split a plate
 * string into a prefix TextView and a remainder EditText, and join those two fields back into one
 * string. showPlateNumber fills the two fields and joinPlateNumber reads them back. Both recognise
 * the no-plate case by NO_PLATE_PREFIX. No state is kept apart from the constant tables.
 */
package app.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.utils.TextUtils;

import java.util.Arrays;
import java.util.Locale;

public class ActivityNavigator {
    public static final String DEFAULT_PROVINCE = "WJ";
    public static final String NO_PLATE_LABEL = "无车牌";
    public static final String NO_PLATE_PREFIX = "无";
    /**
     * Prefixes accepted as plate starts. isInvalidPlate compares only the first character against
     * this list, so the two-character "WJ" entry can never match there and is handled by its own
     * startsWith check.
     */
    private static final String[] PROVINCE_CODES = {"WJ", "学", "京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏"};

    public interface PlateCallback {
        void onResult(String plate);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static <T extends View> T findView(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return parent.findViewById(id);
    }

    /**
     * Combines flags that hide the navigation bar and lay content out behind the system bars;
     * IMMERSIVE_STICKY lets a swipe reveal the bars briefly without clearing the flags.
     */
    public static void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Returns the builder unshown; both buttons only dismiss, so callers that need actions must
     * replace the listeners before calling show().
     */
    public static AlertDialog.Builder buildTwoButtonDialog(Context context, String message, String title, String positiveLabel, String negativeLabel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(positiveLabel, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setNegativeButton(negativeLabel, (dialog, which) -> {
            dialog.dismiss();
        });
        return builder;
    }

    /**
     * Inverse of showPlateNumber: a prefix of "WJ" and field text "12345" give "WJ12345".
     */
    public static String joinPlateNumber(TextView tvCity, EditText etCarnum) {
        String prefix = tvCity.getText().toString();
        // When the prefix field holds exactly NO_PLATE_PREFIX, the edit text is ignored. A value
        // is built from NO_PLATE_LABEL, a dash and the current epoch milliseconds, so calls made
        // in different milliseconds give different strings.
        if (!TextUtils.isEmpty(prefix) && prefix.equals(NO_PLATE_PREFIX)) {
            return String.format(Locale.getDefault(), "%s-%d", NO_PLATE_LABEL, System.currentTimeMillis());
        }
        return prefix.concat(etCarnum.getText().toString());
    }

    public static AlertDialog.Builder buildSingleButtonDialog(Context context, String message, String title, String buttonText, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setPositiveButton(buttonText, onClickListener);
        return builder;
    }

    public static <T extends TextView> boolean hasText(T view) {
        return !TextUtils.isEmpty(view.getText().toString());
    }

    /**
     * Asks the input method to hide the keyboard attached to the currently focused view's window.
     */
    public static void hideKeyboard(Activity context) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // getCurrentFocus() returns null when nothing has focus; the resulting exception is
            // caught and only logged, so the call never throws.
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for empty input, for the fixed failure literal (compared after trimming), or for text
     * that neither starts with "WJ" nor has a first character in PROVINCE_CODES.
     */
    private static boolean isInvalidPlate(String platenum) {
        if (TextUtils.isEmpty(platenum) || "识别失败".equals(platenum.trim())) {
            return true;
        }
        return !platenum.startsWith("WJ") && !Arrays.asList(PROVINCE_CODES).contains(platenum.substring(0, 1));
    }

    public static void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    public static void disableFocus(EditText editText) {
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(true);
    }

    /**
     * Splits platenum into the prefix TextView and the EditText. Invalid input shows
     * NO_PLATE_PREFIX alone and hides the edit field.
     */
    public static void showPlateNumber(String platenum, TextView tvCity, EditText etCarnum) {
        if (isInvalidPlate(platenum)) {
            tvCity.setText(NO_PLATE_PREFIX);
            etCarnum.setText("");
            etCarnum.clearFocus();
            etCarnum.setVisibility(View.GONE);
            return;
        }
        // Only valid plates reach this point, so the no-plate marker can appear here only after a
        // valid first character; such values collapse to the bare prefix and take the second
        // branch below.
        if (platenum.contains(NO_PLATE_PREFIX)) {
            platenum = NO_PLATE_PREFIX;
        }
        if (platenum.startsWith("WJ")) {
            // Two-character prefix: "WJ12345" puts "WJ" in the label and "12345" in the field, and
            // the cursor is moved to the end of the text.
            tvCity.setText(platenum.substring(0, 2));
            etCarnum.setText(platenum.substring(2));
            etCarnum.setSelection(etCarnum.getText().toString().length());
        } else if (platenum.contains(NO_PLATE_PREFIX)) {
            tvCity.setText(NO_PLATE_PREFIX);
            etCarnum.setText("");
        } else {
            // One-character prefix: "京A1234" gives "京" and "A1234", with the cursor again placed
            // at the end.
            tvCity.setText(platenum.substring(0, 1));
            etCarnum.setText(platenum.substring(1));
            etCarnum.setSelection(etCarnum.getText().toString().length());
        }
        // After the collapse above, no-plate values get the same visibility as the invalid case,
        // and every other plate is shown.
        etCarnum.setVisibility(platenum.contains(NO_PLATE_PREFIX) ? View.GONE : View.VISIBLE);
    }

    public static <T extends Activity> void startActivity(Activity context, Class<T> clazz) {
        context.startActivity(new Intent(context, clazz));
    }

    public static <T extends Activity> void startActivityWithBundle(Activity context, Class<T> clazz, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static <T extends Activity> void startActivityForResult(Activity context, Class<T> clazz, int requestCode) {
        context.startActivityForResult(new Intent(context, clazz), requestCode);
    }

    public static <T extends Activity> void startActivityForResultWithBundle(Activity context, Class<T> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(context, clazz);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Toggles the keyboard instead of forcing a state, so calling it twice returns to where it
     * started.
     */
    public static void toggleKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
