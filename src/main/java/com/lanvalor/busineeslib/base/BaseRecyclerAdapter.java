/*
 * Base RecyclerView adapter that holds a list of items, creates holders from one layout id and
 * leaves the binding of each item to bindItem. A click listener is attached during binding, either
 * to the whole row or to one child view chosen by the id in clickMode, and it reports the item and
 * its position. Every mutator except setItemsSilently calls notifyDataSetChanged when it changes
 * the list.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类,实现自定义布局
 */

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected final Context context;

    protected List<T> items = new ArrayList();

    protected OnItemClickListener itemClickListener;
    private int clickMode;
    private RecyclerView recyclerView;

    /**
     * 构造方法
     *
     * @param clickMode 为0时点击整个项目,否则为响应点击的控件id
     */
    public BaseRecyclerAdapter(RecyclerView rv, Context context, int clickMode) {
        this.context = context;
        this.clickMode = clickMode;
    }

    /**
     * 构造方法
     */
    public BaseRecyclerAdapter(RecyclerView rv, Context context) {
        this.context = context;
    }

    /**
     * 项目点击时回调监听器
     */
    private void onRootClick(int position, View view) {
        itemClickListener.onItemClick(items.get(position), position);
    }

    private void onChildClick(int position, View v) {
        itemClickListener.onItemClick(items.get(position), position);
    }

    public abstract void bindItem(final BaseViewHolder holder, final T item);

    /**
     * A null argument is ignored without a refresh; new items are appended after the existing
     * ones.
     */
    public void addItems(List<T> t) {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (t != null) {
            items.addAll(t);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        // An empty list is left alone and does not trigger a refresh.
        if (items != null && items.size() > 0) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list, so changes made through it are not seen by the RecyclerView until the
     * adapter is notified.
     */
    public List<T> getItems() {
        return items;
    }

    public abstract int getItemLayoutId();

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Listeners are attached only during binding, so a listener set after rows are bound
        // reaches those rows only when they are bound again. The lambda keeps the position from
        // bind time.
        if (itemClickListener != null && recyclerView == null) {
            if (clickMode == 0) {
                holder.itemView.setOnClickListener(v -> onRootClick(position, v));
            } else {
                // A non-zero clickMode is taken as the id of a child view inside the item layout.
                holder.setOnClickListener(clickMode, v -> onChildClick(position, v));
            }
        }
        bindItem(holder, items.get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BaseViewHolder.create(context, parent, getItemLayoutId());
    }

    /**
     * 移除指定位置的项目
     *
     * @param index
     */
    public void removeItemAt(int index) {
        // On a non-empty list, an index outside its range throws IndexOutOfBoundsException from
        // List.remove; an empty list is a no-op.
        if (!CollectionUtils.isEmptyCollection(items)) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * 移除指定的项目
     *
     * @param bean
     */
    public void removeItem(T bean) {
        if (!CollectionUtils.isEmptyCollection(items)) {
            // Removes the first item equal to bean and refreshes even when no item matched.
            items.remove(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * 替换数据,不刷新列表
     */
    public void setItemsSilently(List<T> toLast) {
        // Follows the same copy rules as setItems but does not notify, so the caller must notify
        // the adapter before the list is next drawn.
        if (toLast == null)
            items = new ArrayList<>();
        else if (toLast != items) {
            items.clear();
            items.addAll(toLast);
        }
    }

    /**
     * 设置点击事件监听器
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        // Only rows bound after this call get the listener.
        this.itemClickListener = listener;
    }

    /**
     * 设置适配器数据
     */
    public void setItems(List<T> items) {
        // The caller's list is copied, not kept (its own list stays as it is). A null list is
        // taken as empty.
        if (items == null)
            this.items = new ArrayList<>();
        else if (items != this.items) {
            this.items.clear();
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener<T> {
        /**
         * 项目被点击时回调
         *
         * @param position 项目位置
         */
        void onItemClick(final T item, int position);

    }
}
