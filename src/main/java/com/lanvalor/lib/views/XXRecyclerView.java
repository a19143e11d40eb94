package com.lanvalor.lib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

/**
 * Subclass of XRecyclerView whose footer mFootView is a FooterLoadingView; the casts below fail if setFootView
 * installs any other view type.
 */
public class XXRecyclerView extends XRecyclerView {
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
    protected void init() {
        super.init();
        // The footer is replaced only when loadingMoreEnabled is set at this point; otherwise mFootView keeps
        // whatever super.init() assigned.
        if (loadingMoreEnabled) {
            mFootView = new FooterLoadingView(getContext());
            mFootView.setVisibility(GONE);
        }
        // Assigned after super.init() so this value overrides the one set there.
        limitNumberToCallLoadMore = 800;
    }

    @Override
    public void setFootViewText(String loadingText, String loadedText) {
        ((FooterLoadingView) mFootView).setLoadingHint(loadingText);
        ((FooterLoadingView) mFootView).setNoMoreHint(loadedText);
    }
    @Override
    public void setNoMore(boolean noMore) {
        super.setNoMore(noMore);
        if (noMore)
            ((FooterLoadingView) mFootView).setState(2);
    }
    @Override
    public void setLoadingMoreEnabled(boolean enabled) {
        // Only records the flag; the footer is not removed, just switched to state 1 when
        // disabled.
        loadingMoreEnabled = enabled;
        if (!enabled) {
            ((FooterLoadingView) mFootView).setState(1);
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
        mLoadingMoreProgressStyle = style;
        ((FooterLoadingView) mFootView).setProgressStyle(style);
    }

    @Override
    public void loadMoreComplete() {
        // Clears isLoadingData so onScrollStateChanged stops resetting the footer to state 0.
        isLoadingData = false;
        ((FooterLoadingView) mFootView).setState(1);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (isLoadingData) {
            ((FooterLoadingView) mFootView).setState(0);
        }
    }
}
