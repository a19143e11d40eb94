/*
 * Shows an incoming-call prompt as a top-anchored dialog with reject and accept buttons and a
 * tappable info line. Its views are looked up only in initView, which onCreate runs, so hideBtn,
 * setInfo, setCancelTitle and isCalling do nothing useful before the dialog is first created.
 * Reject calls TRTCCalling's reject, accept reports 1 to the callback, and tapping the info text
 * (once setInfo has run) reports 0; each then dismisses. After detachView clears the context,
 * show() becomes a no-op.
 */
package com.tencent.liteav.trtccalling.ui.audiocall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.config.AppRuntime;
import app.util2.ActivityNavigator;

import com.tencent.liteav.trtccalling.R;
import com.tencent.liteav.trtccalling.model.TRTCCalling;

public class CallReqDialog extends Dialog {
    protected Context mContext;
    protected ImageView ivReject;
    protected ImageView ivAccept;
    protected TextView rootView;
    protected TextView tvInfo;
    private final CallBack callBack;

    public interface CallBack {
        void doSelectType(int index);
    }

    public CallReqDialog(Context context, CallBack callBack) {
        super(context, R.style.transdialog);
        mContext = context;
        this.callBack = callBack;
    }

    /**
     * Once the context is cleared, show() fails its first check and never displays the dialog
     * again.
     */
    public void detachView() {
        mContext = null;
    }

    /**
     * After this, isCalling() returns false even while the dialog is still showing, because the
     * reject button is no longer VISIBLE.
     */
    public void hideBtn() {
        if (ivReject != null) {
            ivReject.setVisibility(View.INVISIBLE);
        }

        if (ivAccept != null) {
            ivAccept.setVisibility(View.INVISIBLE);
        }

        if (tvInfo != null) {
            tvInfo.setOnClickListener(null);
        }

    }

    protected void initView() {
        ivReject = findViewById(R.id.img_hangup);
        ivAccept = findViewById(R.id.img_dialing);
        rootView = findViewById(R.id.tv_tips);
        tvInfo = findViewById(R.id.tv_info);
        ivReject.setOnClickListener(view -> {
            TRTCCalling.sharedInstance(mContext).reject();
            dismiss();
        });
        ivAccept.setOnClickListener(view -> {
            callBack.doSelectType(1);
            dismiss();
        });
    }

    public boolean isCalling() {
        return ivReject != null && ivReject.getVisibility() == View.VISIBLE && isShowing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_call_tips, null);

        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 96% of the app-wide screen width and truncated, e.g. 1080 px gives 1036.
        lp.width = (int) (AppRuntime.screenWidth * 0.96);
        window.setAttributes(lp);
        setContentView(view);

        // Not cancelable, so the back key and outside taps cannot close it; only the buttons or
        // info text dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Only the emptiness of title is checked; the text shown is always the fixed cancelled-call
     * message, and the info line stops reporting taps.
     */
    public void setCancelTitle(String title) {
        if (!TextUtils.isEmpty(title) && rootView != null) {
            rootView.setText("已取消通话！");
            tvInfo.setOnClickListener(null);
        }
    }

    /**
     * Tapping the info text reports 0 to the callback; an empty title leaves the previous text and
     * listener in place.
     */
    public void setInfo(String title) {
        if (!TextUtils.isEmpty(title) && tvInfo != null) {
            tvInfo.setText(title);
            tvInfo.setOnClickListener(v -> {
                callBack.doSelectType(0);
                dismiss();
            });
        }
    }

    @Override
    public void show() {
        // mContext must be an Activity, because the cast throws otherwise; a finishing activity or
        // an already showing dialog skips the whole call.
        if (mContext != null && !isShowing() && !((Activity) mContext).isFinishing()) {
            if (rootView != null) {
                rootView.setText("车主正在呼叫...");
            }

            // Buttons hidden by hideBtn() for an earlier call are shown again.
            if (ivReject != null && ivReject.getVisibility() != View.VISIBLE) {
                ivReject.setVisibility(View.VISIBLE);
                ivAccept.setVisibility(View.VISIBLE);
            }

            // Show without taking focus so the decor view's system UI setting is kept
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            super.show();
            ActivityNavigator.hideSystemUi(getWindow().getDecorView());
            // Focusability is restored after the system UI is hidden, so the dialog can receive
            // touch and key input again.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }
}
