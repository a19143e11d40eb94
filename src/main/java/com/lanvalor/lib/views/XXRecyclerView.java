package com.lanvalor.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.m_2;

/**
 * Subclass of m_2 whose footer B is a FooterLoadingView; the casts below fail if setFootView
 * installs any other view type.
 */
public class XXRecyclerView extends m_2 {
    public XXRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XXRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XXRecyclerView(Context context) {
        super(context);
    }

    @Override
    protected void h() {
        super.h();
        // The footer is replaced only when x is set at this point; otherwise B keeps whatever
        // super.h() assigned.
        if (x) {
            B = new FooterLoadingView(getContext());
            B.setVisibility(GONE);
        }
        // Assigned after super.h() so this value overrides the one set there.
        m = 800;
    }

    @Override
    public void p(String loadingText, String loadedText) {
        ((FooterLoadingView) B).setLoadingHint(loadingText);
        ((FooterLoadingView) B).setNoMoreHint(loadedText);
    }
    @Override
    public void setNoMore(boolean noMore) {
        super.setNoMore(noMore);
        if (noMore)
            ((FooterLoadingView) B).setState(2);
    }
    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        // Only records the flag; the footer is not removed, just switched to state 1 when
        // disabled.
        x = enabled;
        if (!enabled) {
            ((FooterLoadingView) B).setState(1);
        }
    }
    @Override
    public void setFootView(View view) {
        super.setFootView(view);
    }

    public void clearFootView() {

    }

    @Override
    public void setLoadingMoreProgressStyle(int style) {
        q = style;
        ((FooterLoadingView) B).setProgressStyle(style);
    }

    @Override
    public void l() {
        // Clears n so onScrollStateChanged stops resetting the footer to state 0.
        n = false;
        ((FooterLoadingView) B).setState(1);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (n) {
            ((FooterLoadingView) B).setState(0);
        }
    }
}
