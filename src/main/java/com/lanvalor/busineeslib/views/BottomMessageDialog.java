/*
 * A bottom sheet built on BaseDialog. Its views exist only after the first show() runs onCreate,
 * and callers supply the texts and a call action. Tapping the message closes the sheet first and
 * then runs the action, while the cancel button only closes it.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.widget.TextView;

import com.lanvalor.busineeslib.base.BaseDialog;

import core.common.business.R;

/**
 * Bottom sheet with a title and a message line; tapping the message calls the call listener, then
 * the sheet closes.
 */
public class BottomMessageDialog extends BaseDialog {
    private TextView titleView;
    private TextView messageView;
    private TextView cancelView;
    private Runnable callListener;

    public BottomMessageDialog(Context context) {
        super(context);
    }

    public void setCallListener(Runnable callListener) {
        this.callListener = callListener;
    }

    /**
     * Uses the views found in initViews, so this must be called after show(). Before the first
     * show the fields are still null.
     */
    public void setMessage(String message, String title, int color) {
        titleView.setText(title);
        messageView.setText(message);
        messageView.setTextColor(color);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottom_message;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindListeners() {
        messageView.setOnClickListener(v -> {
            // Dismisses before running the listener, so the action runs with the sheet already
            // closing.
            dismiss();
            // With no listener set, tapping the message only closes the sheet.
            if (callListener != null) {
                callListener.run();
            }
        });
        cancelView.setOnClickListener(v -> dismiss());
    }
}
