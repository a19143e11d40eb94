/*
 * Base popup window that inflates a subclass layout, sizes itself to wrap that content and records
 * the content's measured width and height. A touch outside the popup or a click on its content
 * dismisses it.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * 封装PopupWindow
 */

public abstract class BasePopupWindow extends PopupWindow {

    private View contentView;

    private int contentWidth;

    private int contentHeight;

    protected final Context context;

    public int getContentHeight() {
        return contentHeight;
    }

    public int getContentWidth() {
        return contentWidth;
    }

    private int animationStyle;

    /**
     * The chained constructor has already run initView while animationStyle was still 0, so
     * initView runs a second time here to apply the style, and the layout is inflated again.
     */
    public BasePopupWindow(Context context, int animationStyle) {
        this(context);
        this.animationStyle = animationStyle;
        initView();
    }

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 返回布局id
     */
    protected abstract int getLayoutId();

    private void onContentClick(View view) {
        dismiss();
    }

    /**
     * Called from the constructor, so a subclass's getLayoutId must not depend on the subclass's
     * own fields, which are not yet assigned at that point.
     */
    protected void initView() {
        if (animationStyle != 0) {
            setAnimationStyle(animationStyle);
        }
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        setFocusable(true);

        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background lets touches outside the popup dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        contentView = View.inflate(context, getLayoutId(), null);
        setContentView(contentView);
        // Measuring with 0 specs (unspecified) gives the content's natural size before the window
        // is shown, so callers can place the popup using getContentWidth and getContentHeight.
        contentView.measure(0, 0);
        contentHeight = contentView.getMeasuredHeight();
        contentWidth = contentView.getMeasuredWidth();
        contentView.setOnClickListener(view -> onContentClick(view));
    }

}
