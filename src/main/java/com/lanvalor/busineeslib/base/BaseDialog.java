package com.lanvalor.busineeslib.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A bottom sheet: the layout of getLayoutRes, full width at the bottom of the screen. Its views
 * are found (initViews) and wired (bindListeners) when it is first shown.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Set in the constructor, since a window feature must be requested before the content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // initViews before bindListeners, so the listeners have views to attach to.
        initViews();
        bindListeners();
    }

    protected abstract int getLayoutRes();

    protected abstract void initViews();

    protected abstract void bindListeners();
}
