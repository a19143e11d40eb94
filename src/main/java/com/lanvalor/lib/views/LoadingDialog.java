/*
 * Loading dialog that shows a spinning image in a window as wide as the display and 30% of its
 * height. show() records the start time and starts the spin. Dialog.show() runs onCreate on the
 * first showing, so the view and the animation already exist by the time startRotation checks
 * them. dismissWithDelay() keeps the dialog up for at least MIN_DURATION milliseconds and posts
 * the dismissal on the handler when it is called sooner.
 */
package com.lanvalor.lib.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.common.lib.R;
import app.util2.ActivityNavigator;

public class LoadingDialog extends ProgressDialog {
    private final String content;
    /**
     * This is the minimum time in milliseconds, counted from the latest show(), that
     * dismissWithDelay keeps the dialog visible.
     */
    public static final long MIN_DURATION = 600;
    private ImageView imageView;
    private RotateAnimation rotateAnimation;
    private final Context context;
    private long startTime;
    /**
     * The handler is bound to the looper of the thread that builds the dialog, and delayed
     * dismissals run on that thread.
     */
    private final Handler handler = new Handler();

    public LoadingDialog(Context context, String content) {
        super(context, R.style.LoadingDialogStyle);
        this.context = context;
        this.content = content;
        this.setCanceledOnTouchOutside(false);
    }

    private void cancelAnimation() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    private void initAnimation() {
        // The image makes a full turn around its own center every 1000 ms at constant speed, and
        // the large repeat count keeps it turning until cancelAnimation stops it.
        rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(100000);
    }

    private void initView() {
        setContentView(R.layout.dialog_loading);
        // The context must be an Activity, or this cast fails when the dialog is first shown.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // For example, on a display 1920 pixels tall the window is 576 pixels high.
        params.height = (int) (display.getHeight() * 0.3);
        params.width = display.getWidth();
        getWindow().setAttributes(params);
        imageView = findViewById(R.id.iv_loading);
    }

    private void dismissDialog() {
        dismiss();
        cancelAnimation();
    }

    public void dismissWithDelay() {
        long cost = System.currentTimeMillis() - startTime;
        // For example, if this is called 200 ms after show(), dismissal is posted 400 ms later;
        // after 700 ms it happens at once.
        if (cost < MIN_DURATION) {
            handler.postDelayed(() -> {
                        dismissDialog();
                    },
                    MIN_DURATION - cost);
        } else {
            dismiss();
            cancelAnimation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initAnimation();
    }

    @Override
    public void show() {
        // The window is shown as not focusable, the system bars are hidden on its decor view, and
        // focus is allowed only after that, so gaining focus does not bring the bars back.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        ActivityNavigator.hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // The start time is reset on every show, so a reused dialog measures its minimum time from
        // the latest showing.
        startTime = System.currentTimeMillis();
        startRotation();
    }

    private void startRotation() {
        if (rotateAnimation != null && imageView != null) {
            imageView.startAnimation(rotateAnimation);
        }
    }

    public void setContentText(String str) {
    }
}
