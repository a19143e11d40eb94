/*
 * Wraps an XRecyclerView whose adapter is a BaseRecyclerAdapter and keeps page-based loading state
 * for it. configure installs the layout manager, the footer texts and a loading listener. On
 * pull-to-refresh or load-more, that listener saves the current page in preRestorePage, resets or
 * advances curPage, and then calls the caller's LoadingListener. The caller fetches page
 * getCurrentPage() and passes the result to showData, which appends or replaces items and closes
 * the matching spinner. After a failure, cancelLoading or restorePageAndFinish put back the saved
 * page, so the next attempt requests the same page again.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.config.AppRuntime;

import app.util2.CollectionUtils;

import com.lanvalor.busineeslib.base.BaseRecyclerAdapter;
import com.lanvalor.busineeslib.views.ListDividerDecoration;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.List;

/**
 * RecyclerView通用辅助类，封装了XRecyclerView的配置和常用操作
 * 提供下拉刷新、上拉加载更多、分页处理等功能
 * 泛型参数T表示要显示的数据类型
 */
public class RecyclerViewHelper<T> {

    /** 每页加载的数据条数 */
    public static final int PAGE_SIZE = 10;
    /** 大页大小，用于某些特殊场景 */
    public static final int PAGE_SIZE_LARGE = 20;

    /** 禁用刷新样式 */
    public static final int REFRESH_STYLE_NONE = -1;
    
    /** 加载更多进度样式 */
    public static final int LOADING_MORE_PROGRESS_STYLE = 7;
    
    /** 垂直方向布局 */
    public static final int ORIENTATION_VERTICAL = 17;
    /** 水平方向布局 */
    public static final int ORIENTATION_HORIZONTAL = 18;

    /** RecyclerView实例 */
    private final XRecyclerView recyclerView;
    /** 当前页码 */
    private int curPage = 1;
    /** 恢复页码，用于取消加载或错误处理时恢复上一页 */
    private int preRestorePage = 1;
    /** 标记是否正在加载更多数据 */
    private boolean isLoadingMore = false;

    /**
     * 构造函数，使用一个XRecyclerView初始化RecyclerViewHelper
     * @param recyclerView 要配置的XRecyclerView实例
     */
    public RecyclerViewHelper(XRecyclerView recyclerView) {
        // The adapter casts in this class need a BaseRecyclerAdapter installed through configure
        // or setAdapter; any other adapter type makes them throw ClassCastException.
        this.recyclerView = recyclerView;
    }

    /**
     * 重置分页状态
     * 将页码重置为起始页，并重置加载状态
     */
    private void resetPaging() {
        // preRestorePage is left untouched, so a later restore still returns to the page saved by
        // the last gesture.
        curPage = 1;
        isLoadingMore = false;
    }

    /**
     * 结束刷新或加载更多，并更新无更多数据状态
     * @param size 本次返回的数据条数
     */
    private void finishLoading(int size) {
        // The flag set by onLoadMore decides which spinner closes: the footer after a load-more,
        // the header after a refresh.
        if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
        // 数据不足一页且列表非空时显示无更多数据
        recyclerView.setNoMore(size < PAGE_SIZE && ((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).getItems().size() >= 1);
        // Cleared last, so the next showData replaces items unless another load-more has started.
        isLoadingMore = false;
    }

    /**
     * 填充数据到列表
     * 处理下拉刷新和上拉加载更多的数据显示和状态更新
     * @param list 要显示的数据列表
     */
    public void showData(List list) {
        // 列表模式
        if (isLoadingMore) {
            ((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).addItems(list);
        } else {
            ((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).setItems(list);
        }
        // A null or empty list counts as 0. No-more is shown when fewer than PAGE_SIZE items
        // arrive and the adapter holds at least one: 4 items after a load-more sets it, while a
        // full page of 10 keeps loading enabled. An empty adapter never shows no-more.
        finishLoading(CollectionUtils.isEmptyCollection(list) ? 0 : list.size());
    }

    /**
     * 添加头部视图
     * @param view 要添加的头部视图
     */
    public RecyclerViewHelper addHeaderView(View view)
    {
        recyclerView.addHeaderView(view);
        return this;
    }

    /**
     * 添加分割线
     * @param orientation 布局方向（垂直或水平）
     * @param dividerHeight 分割线高度（dp）
     * @param dividerColor 分割线颜色资源ID
     */
    public RecyclerViewHelper addDivider(int orientation, int dividerHeight, int dividerColor)
    {
        // ORIENTATION_HORIZONTAL maps to 0 and any other value, including ORIENTATION_VERTICAL,
        // maps to 1 for ListDividerDecoration; dividerColor is a resource ID resolved here.
        recyclerView.addItemDecoration(new ListDividerDecoration(AppRuntime.application, (orientation == ORIENTATION_HORIZONTAL ? 0 : 1), dividerHeight, AppRuntime.application.getResources().getColor(dividerColor)));
        return this;
    }

    /**
     * 添加滚动监听器
     * @param scrollListener 滚动监听器实例
     */
    public void addScrollListener(RecyclerView.OnScrollListener scrollListener)
    {
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 清空列表数据并重置页码
     */
    public void clearData() {
        ((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).clear();
        // Unlike resetToFirstPage, this leaves isLoadingMore and preRestorePage unchanged.
        curPage = 1;
    }

    /**
     * 重置为第一页
     * @return 重置后的页码（1）
     */
    public int resetToFirstPage() {
        // preRestorePage is kept, so restoreCurrentPage afterwards returns to the page saved by
        // the last refresh or load-more.
        curPage = 1;
        isLoadingMore = false;
        return curPage;
    }

    /**
     * 获取当前页码
     * @return 当前页码
     */
    public int getCurrentPage() {
        return curPage;
    }

    /**
     * 获取关联的XRecyclerView
     * @return XRecyclerView实例
     */
    public XRecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    /**
     * 配置RecyclerView的完整方法
     * @param adapter RecyclerView适配器
     * @param emptyView 空数据视图
     * @param orientation 布局方向
     * @param refreshEnable 是否需要下拉刷新
     * @param loadMoreEnable 是否需要加载更多
     * @param layoutManager 自定义布局管理器
     * @param loadingListener 加载回调接口
     * @return 当前RecyclerViewHelper实例，支持链式调用
     */
    public RecyclerViewHelper configure(RecyclerView.Adapter adapter, View emptyView, int orientation,
                                        boolean refreshEnable, boolean loadMoreEnable,
                                        RecyclerView.LayoutManager layoutManager, final LoadingListener loadingListener) {
        // Reconfiguring resets paging, so one helper can be reused for a new list.
        curPage = 1;
        isLoadingMore = false;
        recyclerView.setFootViewText(AppRuntime.application.getString(R.string.list_loading), AppRuntime.application.getString(R.string.list_no_more));
        
        // An explicit layoutManager takes priority; otherwise ORIENTATION_VERTICAL gives a
        // vertical list and any other value gives a horizontal one.
        if (layoutManager != null) {
            recyclerView.setLayoutManager(layoutManager);
        } else if (orientation == ORIENTATION_VERTICAL) {
            recyclerView.setLayoutManager(new LinearLayoutManager(AppRuntime.application, LinearLayoutManager.VERTICAL, false));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(AppRuntime.application,LinearLayoutManager.HORIZONTAL, false));
        }
        recyclerView.setRefreshProgressStyle(REFRESH_STYLE_NONE);
        recyclerView.setLoadingMoreProgressStyle(LOADING_MORE_PROGRESS_STYLE);
        recyclerView.setPullRefreshEnabled(refreshEnable);
        recyclerView.setLoadingMoreEnabled(loadMoreEnable);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // With a null listener the gesture changes no paging state at all.
                if (loadingListener != null) {
                    isLoadingMore = false;
                    // Example: on page 3, a refresh saves 3 and sets curPage to 1; if the fetch
                    // fails, restoreCurrentPage puts 3 back.
                    preRestorePage = curPage;
                    curPage = 1;
                    loadingListener.onRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                if (loadingListener != null) {
                    isLoadingMore = true;
                    preRestorePage = curPage;
                    // Example: on page 2, a load-more saves 2 and requests page 3; cancelLoading
                    // returns to 2, so the next load-more requests page 3 again.
                    curPage++;
                    loadingListener.onLoadMore();
                }
            }
        });
        if (emptyView != null) {
            recyclerView.setEmptyView(emptyView);
        }
        // A null adapter keeps whatever adapter the view already has.
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }

        return this;
    }

    /**
     * 简单配置方法，只包含主要参数
     * @param adapter RecyclerView适配器
     * @param emptyView 空数据视图
     * @param loadingListener 加载回调接口
     * @return 当前RecyclerViewHelper实例，支持链式调用
     */
    public RecyclerViewHelper configureSimple(RecyclerView.Adapter adapter, View emptyView, LoadingListener loadingListener) {
        // Gives a vertical list with both refresh and load-more turned on and the default layout
        // manager.
        return configure(adapter, emptyView, ORIENTATION_VERTICAL, true, true, null, loadingListener);
    }

    /**
     * 配置带刷新功能的RecyclerView
     * @param adapter RecyclerView适配器
     * @param emptyView 空数据视图
     * @param refreshEnable 是否需要下拉刷新
     * @param loadMoreEnable 是否需要加载更多
     * @param loadingListener 加载回调接口
     * @return 当前RecyclerViewHelper实例，支持链式调用
     */
    public RecyclerViewHelper configureRefresh(RecyclerView.Adapter adapter, View emptyView,
                                              boolean refreshEnable, boolean loadMoreEnable,
                                              LoadingListener loadingListener) {
        return configure(adapter, emptyView, ORIENTATION_VERTICAL, refreshEnable, loadMoreEnable, null, loadingListener);
    }

    /**
     * 配置带自定义布局管理器的RecyclerView
     * @param adapter RecyclerView适配器
     * @param refreshEnable 是否需要下拉刷新
     * @param loadMoreEnable 是否需要加载更多
     * @param layoutManager 自定义布局管理器
     * @param loadingListener 加载回调接口
     * @return 当前RecyclerViewHelper实例，支持链式调用
     */
    public RecyclerViewHelper configureLayout(RecyclerView.Adapter adapter,
                                              boolean refreshEnable, boolean loadMoreEnable,
                                              RecyclerView.LayoutManager layoutManager,
                                              LoadingListener loadingListener) {
        return configure(adapter, null, ORIENTATION_VERTICAL, refreshEnable, loadMoreEnable, layoutManager, loadingListener);
    }

    /**
     * 恢复页码
     * 主要用于错误处理或取消加载操作时恢复到之前的页码
     */
    public void restoreCurrentPage() {
        // Only the page number is restored; unlike cancelLoading, this leaves the spinners and the
        // loading flag as they are.
        curPage = preRestorePage;
    }

    /**
     * 取消当前的加载操作
     * 恢复到之前的页码并选择相应的方法结束加载
     */
    public void cancelLoading() {
        // Example: a load-more moved the page from 2 to 3 and then failed; this sets the page back
        // to 2 and closes the footer spinner.
        curPage = preRestorePage;

        // 列表模式
        if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
        isLoadingMore = false;
    }

    /**
     * 获取加载更多状态
     * @return 当前是否正在加载更多数据
     */
    public boolean isLoadingMore() {
        return isLoadingMore;
    }

    /**
     * 重置页码，准备刷新数据
     * 保存当前页码并将页码设置为起始页
     */
    public void resetPageForRefresh() {
        // Makes the same state change as the internal refresh callback, for callers that start a
        // refresh without the pull gesture.
        isLoadingMore = false;
        preRestorePage = curPage;
        curPage = 1;
    }

    /**
     * 结束加载更多状态
     */
    public void finishRefresh() {
        // Closes through loadMoreComplete whichever kind of load was running, and leaves the page
        // number unchanged.
        recyclerView.loadMoreComplete();
        isLoadingMore = false;
    }

    /**
     * 结束下拉刷新状态
     */
    public void finishLoadMore() {
        // Closes through refreshComplete whatever isLoadingMore says, and leaves the page number
        // unchanged.
        recyclerView.refreshComplete();
        isLoadingMore = false;
    }

    /**
     * 设置无更多数据状态
     * @param noMoreData 是否没有更多数据
     */
    public void setNoMoreData(boolean noMoreData) {
        // Also clears isLoadingMore, so a following showData treats its list as a replacement
        // rather than an append.
        recyclerView.setNoMore(noMoreData);
        isLoadingMore = false;
    }

    /**
     * 设置空数据视图
     * @param emptyView 空数据视图
     */
    public void setEmptyView(View emptyView) {
        this.recyclerView.setEmptyView(emptyView);
    }

    /**
     * 设置适配器
     * @param adapter RecyclerView适配器
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * 通知数据变化
     * 调用适配器的notifyDataSetChanged方法
     */
    public void notifyDataChanged() {
        // Throws NullPointerException when no adapter has been set.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 完成加载并重置状态
     * 结束刷新/加载更多状态，重置页码，列表为空时通知数据变化
     */
    public void finishLoadingAndNotify() {
        if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
        // Unlike restorePageAndFinish, this resets to page 1 instead of restoring the saved page.
        resetPaging();
        // An explicit data-change notice is sent only when the adapter holds no items.
        if (((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).getItems().size() == 0) {
            notifyDataChanged();
        }
    }

    /**
     * 恢复页码并完成加载
     * 恢复到之前的页码，结束加载状态，并通知数据变化（如果需要）
     */
    public void restorePageAndFinish() {
        // Returns to the page saved by the last refresh or load-more, so a failed page 3 load sets
        // the page back to 2.
        curPage = preRestorePage;

        // 列表模式
        if (isLoadingMore) {
            recyclerView.loadMoreComplete();
        } else {
            recyclerView.refreshComplete();
        }
        isLoadingMore = false;

        // As in finishLoadingAndNotify, the notice is sent only for an empty adapter.
        if (((BaseRecyclerAdapter<T>) recyclerView.getAdapter()).getItems().size() == 0) {
            notifyDataChanged();
        }
    }


    /**
     * 加载监听接口
     * 定义下拉刷新和上拉加载更多的回调方法
     */
    public interface LoadingListener {
        /**
         * 下拉刷新回调
         */
        void onRefresh();

        /**
         * 上拉加载更多回调
         */
        void onLoadMore();
    }
}
