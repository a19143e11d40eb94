/*
 * Base ListView adapter that keeps a list of items and binds each row through a CommonViewHolder
 * built from getLayoutId, with subclasses filling the row in convert. getView stores the last
 * position it drew in currentPosition, and item ids equal positions.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配器基类,封装ViewHolder
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected List<T> dataList;
    protected int currentPosition;
    protected final LayoutInflater inflater;

    /**
     * A null list becomes a new empty list. Otherwise the caller's list is kept, not copied, so
     * later updateData calls clear and refill that same list.
     */
    public BaseListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        if (dataList == null) {
            this.dataList = new ArrayList();
        } else {
            this.dataList = dataList;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * 设置数据,不刷新列表
     *
     * @param list 新数据
     */
    public void setDataList(List<T> list) {
        // Takes the list as it is and does not notify; the list must be non-null, because getCount
        // reads its size.
        this.dataList = list;
    }

    /**
     * A null list replaces the data with an empty one, and passing the list already held skips the
     * copy and only notifies.
     */
    public void updateData(List<T> list) {
        if (list == null) {
            this.dataList = new ArrayList();
        } else if (list != this.dataList) {
            this.dataList.clear();
            this.dataList.addAll(list);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the position of the row drawn last, which is not necessarily the row the user sees
        // or touches.
        currentPosition = position;
        CommonViewHolder holder = CommonViewHolder.get(context, convertView, parent, getLayoutId(), position);
        convert(holder, getItem(position));
        return holder.getItemView();
    }

    /**
     * 获取ListView子项布局ID
     *
     * @return 布局ID
     */
    public abstract int getLayoutId();

    /**
     * 获取ListView某一位置的子项并赋值
     *
     * @param holder ViewHolder
     * @param item 当前项数据对象
     */
    public abstract void convert(CommonViewHolder holder, T item);
}
