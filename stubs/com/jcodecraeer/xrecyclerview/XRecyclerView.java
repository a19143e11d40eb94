// Replacement for XRecyclerView (com.jcodecraeer:xrecyclerview, not served by the registries here):
// a RecyclerView with header views, a pull-to-refresh gesture, a load-more footer with its texts,
// a no-more state and an empty view. getAdapter() returns the adapter that was set. As in the
// library, row 0 is the pull-to-refresh header (empty while not pulling), before the header views.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_REFRESH_HEADER = 300000;
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;
    private static final int PULL_DISTANCE = 150;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private final List<View> headerViews = new ArrayList<>();
    private final AdapterDataObserver dataObserver = new DataObserver();
    private Adapter adapter;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    protected View mFootView;
    private String loadingText = "";
    private String noMoreText = "";
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    protected boolean loadingMoreEnabled = true;
    protected boolean isLoadingData;
    /** Load more starts when the last visible row is this close to the end. */
    protected int limitNumberToCallLoadMore = 1;
    protected int mLoadingMoreProgressStyle;
    private boolean isNoMore;
    private boolean refreshing;
    private float downY = -1;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Makes the footer: a line of text, hidden until loading more or no more. */
    protected void init() {
        TextView footer = new TextView(getContext());
        footer.setGravity(android.view.Gravity.CENTER);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        footer.setPadding(0, pad, 0, pad);
        footer.setVisibility(GONE);
        mFootView = footer;
    }

    private void showFooter(String text, boolean visible) {
        if (mFootView instanceof TextView) ((TextView) mFootView).setText(text);
        mFootView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    public void setFootView(View view) {
        mFootView = view;
    }

    public View getFootView() {
        return mFootView;
    }

    public void setFootViewText(String loading, String noMore) {
        loadingText = loading;
        noMoreText = noMore;
    }

    /**
     * The style is ignored in this stub; the library passes it to the progress indicator of its
     * refresh header, which this stub does not draw.
     */
    public void setRefreshProgressStyle(int style) {
    }

    public void setLoadingMoreProgressStyle(int style) {
        mLoadingMoreProgressStyle = style;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) mFootView.setVisibility(GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setEmptyView(View view) {
        emptyView = view;
        dataObserver.onChanged();
    }

    public View getEmptyView() {
        return emptyView;
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        showFooter(noMore ? noMoreText : loadingText, noMore);
    }

    public boolean isNoMore() {
        return isNoMore;
    }

    public boolean isLoadingMore() {
        return isLoadingData;
    }

    public void loadMoreComplete() {
        isLoadingData = false;
        if (!isNoMore) mFootView.setVisibility(GONE);
    }

    public void refreshComplete() {
        refreshing = false;
        setNoMore(false);
    }

    /** Starts a refresh as a pull down to the end would. */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null && !refreshing) {
            refreshing = true;
            loadingListener.onRefresh();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.unregisterAdapterDataObserver(dataObserver);
        this.adapter = adapter;
        wrapAdapter = new WrapAdapter();
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
        dataObserver.onChanged();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || loadingListener == null || isLoadingData || !loadingMoreEnabled
                || isNoMore || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // Load more here works only for LinearLayoutManager and its subclasses such as
        // GridLayoutManager; the library also handles StaggeredGridLayoutManager, which this stub
        // skips.
        LinearLayoutManager lm = (LinearLayoutManager) getLayoutManager();
        if (lm.findLastVisibleItemPosition() >= lm.getItemCount() - limitNumberToCallLoadMore && adapter != null && adapter.getItemCount() > 0) {
            isLoadingData = true;
            showFooter(loadingText, true);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A row may have taken the ACTION_DOWN: the drag then starts at the first move.
                if (downY < 0) downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The library's header follows the finger and refreshes once it is pulled past its
                // own height; this stub shows nothing and refreshes only when a drag ends more
                // than 150 raw pixels below its start with the list at its top.
                if (downY >= 0 && e.getRawY() - downY > PULL_DISTANCE && !canScrollVertically(-1)) {
                    refresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(e);
    }

    private class DataObserver extends AdapterDataObserver {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
            if (emptyView != null && adapter != null) {
                boolean empty = adapter.getItemCount() == 0;
                emptyView.setVisibility(empty ? VISIBLE : GONE);
                XRecyclerView.this.setVisibility(empty ? GONE : VISIBLE);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    private class WrapAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (position == 0) return TYPE_REFRESH_HEADER;
            if (position <= headerViews.size()) return TYPE_HEADER + position - 1;
            int inner = position - 1 - headerViews.size();
            if (inner < adapter.getItemCount()) return adapter.getItemViewType(inner);
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) return new SimpleHolder(new View(getContext()));
            if (viewType >= TYPE_FOOTER) return new SimpleHolder(mFootView);
            if (viewType >= TYPE_HEADER) return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER));
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            int inner = position - 1 - headerViews.size();
            if (inner >= 0 && inner < adapter.getItemCount()) adapter.onBindViewHolder(holder, inner);
        }

        @Override
        public int getItemCount() {
            return 1 + headerViews.size() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }
    }
}
