/*
 * A base for centred message dialogs with confirm and cancel buttons. onCreate inflates the shared
 * layout, makes the window transparent at three quarters of the screen width, then calls
 * initViews, which fills the title and message and wires both buttons. Each button dismisses first
 * and then calls onConfirm or the abstract onCancel. Setters behave differently before onCreate:
 * the message is stored for later, the button setters do nothing, and setCancelButton and
 * setTitleText need the views to exist. show() requires a live Activity context, and release()
 * clears it so later shows are skipped.
 */
package com.lanvalor.busineeslib.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppRuntime;
import core.common.widget.R;
import app.util2.ActivityNavigator;

public abstract class CommonDialog extends Dialog {
    protected TextView messageView;
    protected Button cancelButton;
    protected Context context;
    protected ImageView iconView;
    private String message;
    private String title;
    private TextView titleView;
    private Button confirmButton;

    public CommonDialog(Context context, String title, String message) {
        super(context, R.style.CommonDialogTheme);
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Dismissing before the callback means a subclass's onConfirm runs with the dialog already
     * closing.
     */
    private void onConfirmClick(View view) {
        dismiss();
        onConfirm();
    }

    private void onCancelClick(View view) {
        dismiss();
        onCancel();
    }

    /**
     * After this, show() always returns without showing, because it checks for a null context.
     */
    public void release() {
        this.context = null;
    }

    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        iconView = findViewById(R.id.iv_icon);
        confirmButton = findViewById(R.id.btn_confirm);
        cancelButton = findViewById(R.id.btn_cancel);

        // The title and message views are made visible only when text was given; otherwise they
        // keep the visibility set by the layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        confirmButton.setOnClickListener(this::onConfirmClick);
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    public void setMessageText(String message) {
        this.message = message;
        // If called before onCreate, the stored message is picked up by initViews instead.
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public CommonDialog hideConfirm() {
        if (confirmButton != null) {
            confirmButton.setVisibility(View.GONE);
            // With confirm gone, the cancel button switches to a background meant for a lone
            // button.
            cancelButton.setBackgroundResource(R.drawable.bg_dialog_single_button);
        }
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        if (confirmButton != null) {
            confirmButton.setText(text);
            confirmButton.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public CommonDialog setCancelText(String text) {
        if (cancelButton != null) {
            cancelButton.setText(text);
        }
        return this;
    }

    /**
     * Unlike the other setters, this one assumes initViews has run, and the colour string must be
     * one Color.parseColor accepts.
     */
    public void setCancelButton(String text, String color) {
        cancelButton.setText(text);
        cancelButton.setTextColor(Color.parseColor(color));
    }

    public void setTitleText(String title) {
        this.title = title;
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams params = window.getAttributes();
        // The width follows AppRuntime.screenWidth; for example, 1080 px gives (int) 810.0, which
        // is 810 px.
        params.width = (int) (AppRuntime.screenWidth * 0.75);
        window.setAttributes(params);

        setContentView(contentView);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        initViews();
    }

    @Override
    public void show() {
        // Here context must be an Activity because of the cast. Showing is skipped while already
        // showing or while that Activity is finishing.
        if (context != null && !isShowing() && !((Activity) context).isFinishing()) {
            // The window is kept unfocusable while it is shown and the system UI is hidden on its
            // decor view, and becomes focusable again right after. This follows the common way of
            // keeping immersive mode when a dialog opens.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();

            ActivityNavigator.hideSystemUi(getWindow().getDecorView());
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public abstract void onCancel();

    /**
     * This does nothing by default; subclasses override it to act on confirm.
     */
    public void onConfirm() {
    }
}
