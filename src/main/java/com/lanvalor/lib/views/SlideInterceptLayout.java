/*
 * Abstract ViewGroup base that tracks each gesture from its down event and uses ViewGroup's
 * default interception for all events except moves after a mostly horizontal swipe, for which it
 * returns false.
 */
package com.lanvalor.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 横向滑动超过阈值后不再拦截触摸事件，直到手指抬起或取消
 */
public abstract class SlideInterceptLayout extends ViewGroup {
    private float downY, downX;
    private boolean intercepting;
    /**
     * The touch slop is a scaled distance in pixels from the device configuration.
     */
    private final int touchSlop;

    public SlideInterceptLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                downX = ev.getX();
                // Each new gesture starts with the flag cleared.
                intercepting = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a swipe is judged horizontal, every later move in the same gesture returns
                // false without measuring again.
                if (intercepting) {
                    return false;
                }
                final float childMoveY = ev.getY();
                final float currentMoveX = ev.getX();
                float dx = Math.abs(currentMoveX - downX);
                float dy = Math.abs(childMoveY - downY);
                // With a slop of 8, dx 12 and dy 5 counts as horizontal, while dx 12 and dy 15, or
                // dx 6, falls through to the default.
                if ((dx > touchSlop) && dx > dy) {
                    intercepting = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                intercepting = false;
                break;
            case MotionEvent.ACTION_UP:
                intercepting = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
