/*
 * Shows short, long, icon and success/failure toasts through one shared Toast with a custom
 * layout, built from the Application passed to init. Every call posts its work to the main looper,
 * so callers may be on any thread, and the shared toast and its view are touched only there. Until
 * init has been called, each method does nothing.
 */
package app.util2;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.R;

import net.util.LogUtil;

/**
 * @Description: 关于吐司的工具类
 */
public class ToastUtils {
    /**
     * Created on first show and then reused. Every later show resets its text, icon, gravity and
     * duration, which is why each method sets all of them.
     */
    private static Toast toast;
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void showShortToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            if (application != null) {
                // The try only covers creating the Handler and posting. The lambda runs later on
                // the main thread, outside the try.
                new Handler(Looper.getMainLooper()).post(() -> {
                    View toastStyle;
                    if (toast == null) {
                        toast = new Toast(application);
                        // Inflated with a null parent, so the layout root's parameters are not
                        // applied; this view is kept as the toast's view for every later call.
                        toastStyle = LayoutInflater.from(application).inflate(
                                R.layout.toast_custom, null);
                        toast.setView(toastStyle);
                    } else {
                        toastStyle = toast.getView();
                    }
                    if (!TextUtils.isEmpty(message)) {
                        TextView extTv = toastStyle.findViewById(R.id.toast_text);
                        extTv.setText(message);
                    }
                    View iconIv = toastStyle.findViewById(R.id.toast_icon);
                    // Hidden because the shared view may still show an icon from an earlier icon
                    // or result toast.
                    iconIv.setVisibility(View.GONE);
                    // Shifted 50 dp from the center, converted to pixels; icon toasts set this
                    // offset back to 0.
                    toast.setGravity(Gravity.CENTER, 0, CollectionUtils.dpToPx(application, 50.0F));
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debugTag("土司异常", e.getMessage());
        }

    }

    public static void showLongToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            if (application != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    View toastStyle;
                    if (toast == null) {
                        toast = new Toast(application);
                        toastStyle = LayoutInflater.from(application).inflate(
                                R.layout.toast_custom, null);
                        toast.setView(toastStyle);
                    } else {
                        toastStyle = toast.getView();
                    }
                    // The message was already checked as non-empty above, so the text is always
                    // replaced here.
                    if (!TextUtils.isEmpty(message)) {
                        TextView extTv = toastStyle.findViewById(R.id.toast_text);
                        extTv.setText(message);
                    }
                    View iconIv = toastStyle.findViewById(R.id.toast_icon);
                    iconIv.setVisibility(View.GONE);
                    toast.setGravity(Gravity.CENTER, 0, CollectionUtils.dpToPx(application, 50.0F));
                    // Only the duration differs from showShortToast.
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debugTag("土司异常", e.getMessage());
        }
    }

    /**
     * 显示Toast带icon
     *
     * @param iconId
     * @param message
     */
    public static void showIconToast(final int iconId, final String message) {
        // With no empty-message check, an icon toast with an empty message still shows, keeping
        // the previous text.
        try {
            if (application != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    View toastStyle;
                    if (toast == null) {
                        toast = new Toast(application);
                        toastStyle = LayoutInflater.from(application).inflate(
                                R.layout.toast_custom, null);
                        toast.setView(toastStyle);
                    } else {
                        toastStyle = toast.getView();
                    }
                    // A null or empty message leaves the previous toast's text in place.
                    if (!TextUtils.isEmpty(message)) {
                        TextView extTv = toastStyle.findViewById(R.id.toast_text);
                        extTv.setText(message);
                    }
                    View iconIv = toastStyle.findViewById(R.id.toast_icon);
                    iconIv.setVisibility(View.VISIBLE);
                    ((ImageView) toastStyle.findViewById(R.id.toast_icon)).setImageResource(iconId);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debugTag("土司异常", e.getMessage());
        }

    }


    /**
     * 显示对钩
     *
     * @param isSuccess
     * @param message
     */
    public static void showResultToast(final Context context, final String message, final boolean isSuccess) {
        try {
            if (application != null) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    View toastStyle;
                    if (toast == null) {
                        toast = new Toast(application);
                        toastStyle = LayoutInflater.from(application).inflate(
                                R.layout.toast_custom, null);
                        toast.setView(toastStyle);
                    } else {
                        toastStyle = toast.getView();
                    }
                    // As in showIconToast, an empty message keeps the previous text.
                    if (!TextUtils.isEmpty(message)) {
                        TextView extTv = toastStyle.findViewById(R.id.toast_text);
                        extTv.setText(message);
                    }
                    // The icon becomes the success or failure drawable depending on isSuccess,
                    // shown in the same centered, zero-offset short toast as showIconToast.
                    View iconIv = toastStyle.findViewById(R.id.toast_icon);
                    iconIv.setVisibility(View.VISIBLE);
                    ((ImageView) toastStyle.findViewById(R.id.toast_icon)).setImageResource(isSuccess ? R.drawable.toast_success : R.drawable.toast_fail);

                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.debugTag("土司异常", e.getMessage());
        }

    }

}
