/*
 * Horizontal scroll view that copies its scroll offset onto an optional second view and forwards
 * each scroll change to an optional listener. Touch handling is the reverse of
 * SlideInterceptLayout: once a move passes the touch slop mostly vertically, it returns false for
 * the rest of the gesture.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class SyncScrollView extends HorizontalScrollView {
    /**
     * The synced view is given this view's absolute x and y on every scroll change, not the
     * difference.
     */
    private View syncView;
    private OnScrollChangedListener listener = null;
    private int touchSlop;
    private float downX, downY;
    /**
     * The flag is set once a gesture is judged vertical and cleared on down, up and cancel.
     */
    private boolean intercepted;

    public SyncScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 获取控件的最小滑动距离
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // All three constructors read the same scaled slop, so interception works however the view
        // is created.
        touchSlop = configuration.getScaledTouchSlop();
    }

    public SyncScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public SyncScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                intercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (intercepted) {
                    return false;
                }
                final float childMoveY = ev.getY();
                final float currentMoveX = ev.getX();
                float dx = Math.abs(currentMoveX - downX);
                float dy = Math.abs(childMoveY - downY);
                // With a slop of 8, dy 20 and dx 5 counts as vertical, while dy 20 and dx 25, or
                // dy 6, stays with HorizontalScrollView's default.
                if ((dy > touchSlop) && dx < dy) {
                    intercepted = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                intercepted = false;
                break;
            case MotionEvent.ACTION_UP:
                intercepted = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (syncView != null) {
            // View.scrollTo fires onScrollChanged only when the position actually changes, so two
            // views synced to each other stop after one exchange.
            syncView.scrollTo(l, t);
        }
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    public View getmSyncView() {
        return syncView;
    }

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.listener = scrollViewListener;
    }

    public void setmSyncView(View mSyncView) {
        this.syncView = mSyncView;
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(SyncScrollView who, int l, int t, int oldl, int oldt);
    }
}
