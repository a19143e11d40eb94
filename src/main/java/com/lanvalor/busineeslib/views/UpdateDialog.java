/*
 * Shows an app update prompt and leaves the confirm action to subclasses through onConfirm.
 * onCreate inflates the layout, sizes the window to 80% of screen width, and binds the version
 * name and change text, turning literal backslash-n pairs into line breaks. It also wires both
 * buttons. Forced mode hides the close button and keeps the dialog open after confirm, with the
 * update button disabled until show() or resetUpdateButton enables it again. The dialog can never
 * be cancelled by back press or outside touch.
 */
package com.lanvalor.busineeslib.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.core.base.AppResources;
import app.config.AppRuntime;
import app.util2.ActivityNavigator;

public abstract class UpdateDialog extends Dialog {

    private final String versionName;
    private final String updateContent;
    private final boolean isForce;

    public UpdateDialog(@NonNull Context context, String versionName, String updateContent, boolean isForce) {
        super(context, AppResources.StyleRes.UpdateDialogStyle);
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.isForce = isForce;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    /**
     * When not forced, the dialog is dismissed before onConfirm runs. When forced, it stays up so
     * the same button can be retried after a reset.
     */
    private void onUpdateClicked(View view) {
        if (!isForce) {
            dismiss();
        } else {
            //强制更新时禁用按钮并更换背景
            findViewById(AppResources.IdRes.btn_update).setBackgroundResource(AppResources.DrawableRes.bg_update_disabled);
            view.setEnabled(false);
        }

        onConfirm();
    }

    public void resetUpdateButton() {
        // Before the first show the content view does not exist yet, so findViewById returns null
        // and nothing is reset.
        if (findViewById(AppResources.IdRes.btn_update) != null) {
            findViewById(AppResources.IdRes.btn_update).setEnabled(true);
            findViewById(AppResources.IdRes.btn_update).setBackgroundResource(AppResources.DrawableRes.bg_update_normal);
        }
    }

    public abstract void onConfirm();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.dialog_update, null);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        // Example: a screenWidth of 1080 gives a dialog 864 px wide.
        params.width = (int) (AppRuntime.screenWidth * 0.8);
        window.setAttributes(params);

        setContentView(view);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findViewById(AppResources.IdRes.btn_close).setOnClickListener(view1 -> onCloseClicked(view1));
        findViewById(AppResources.IdRes.btn_update).setOnClickListener(view1 -> onUpdateClicked(view1));

        ((TextView) findViewById(AppResources.IdRes.tv_version_name)).setText(versionName);
        ((TextView) findViewById(AppResources.IdRes.tv_update_content)).setText(!TextUtils.isEmpty(updateContent) && updateContent.contains("\\n") ? updateContent.replace("\\n", "\n") : updateContent);

        if (isForce) {
            findViewById(AppResources.IdRes.btn_close).setVisibility(View.GONE);
        } else {
            findViewById(AppResources.IdRes.btn_close).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // The window is shown unfocusable and regains focus only after hideSystemUi has run on its
        // decor view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        ActivityNavigator.hideSystemUi(getWindow().getDecorView());
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // This must follow super.show(), which runs onCreate on the first show; each show
        // re-enables an update button that a forced click disabled.
        int uid = AppResources.IdRes.btn_update;
        findViewById(uid).setBackgroundResource(AppResources.DrawableRes.bg_update_normal);
        findViewById(uid).setEnabled(true);
    }

}
