/*
 * Implements the view-holder pattern for adapters that hand back a convertView, such as ListView
 * adapters. The private constructor inflates the item layout and stores the holder as the view's
 * tag; get either builds a new holder or recovers that tag from a recycled view. Setters then find
 * views by id through a per-holder cache, apply one change and return the holder for chaining, and
 * getItemView gives the adapter the row to return.
 */
package com.lanvalor.busineeslib.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;

import app.util2.TextHighlighter;

public class CommonViewHolder {
    /**
     * Maps view ids to views already found under itemView, so repeated binds of a recycled row
     * skip findViewById.
     */
    private final SparseArray<View> views;
    private final SparseArray<BaseListAdapter> holders;
    /**
     * Root of the inflated row; fixed for the holder's life and returned by getItemView.
     */
    private final View itemView;


    /**
     * item布局解析
     *
     * @param context
     *          当前上下文环境
     * @param parent
     *          当前遍历的ViewGroup
     * @see CommonViewHolder # get(Context, View, ViewGroup, int)
     *
     * @param layoutId
     *          ListView的item id
     */
    private CommonViewHolder(Context context, ViewGroup parent, @LayoutRes int layoutId, int position) {
        this.views = new SparseArray<>();
        this.holders= new SparseArray<>();
        // Inflated without attaching, because the adapter returns the row and the list adds it to
        // the parent.
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Storing the holder as the tag is what lets get recover it when the list passes this view
        // back as convertView.
        itemView.setTag(this);
    }

    /**
     * item布局获取
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent,
                                       @LayoutRes int layoutId, int position) {
        // A null convertView means no row is available for reuse, so a fresh layout is inflated.
        if (null == convertView)
            return new CommonViewHolder(context, parent, layoutId, position);
        // Assumes convertView was created here; a view whose tag is not a CommonViewHolder fails
        // with ClassCastException, and layoutId is not used on this path.
        return (CommonViewHolder) convertView.getTag();
    }

    /**
     * 获取整个item布局
     */
    public View getItemView() {
        return itemView;
    }

    /**
     * 获取相关item下的view
     *
     * @param viewId
     *            R.id
     * @return view
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // Only a miss reaches findViewById; the found view is then cached under its id for later
        // calls.
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's target type decides the view class, and a mismatch fails at
        // the assignment.
        return (T) view;
    }

    /**
     * 设置相关item下的文字
     *
     * @param viewId
     *            R.id
     */
    public CommonViewHolder setText(int viewId, String value) {
        TextView textView = findView(viewId);
        textView.setText(value);

        return this;
    }

    public CommonViewHolder setTextAndClick(int viewId, String text,View.OnClickListener listener){
        TextView textView = findView(viewId);
        textView.setText(text);
        textView.setOnClickListener(listener);

        return this;
    }
    public CommonViewHolder setTextAndColor(int viewId, String text,@ColorInt int color){
        TextView textView = findView(viewId);
        textView.setText(text);
        textView.setTextColor(color);

        return this;
    }

    /**
     * Passes the full text, the part to mark and the colour to TextHighlighter, which decides how
     * matches are found and styled.
     */
    public CommonViewHolder setHighlightText(int viewId, String value, String highlightStr, @ColorInt int color) {
        TextView textView = findView(viewId);
        TextHighlighter.highlight(textView, value, highlightStr, color);
        return this;
    }
    /**
     * 设置图片
     *
     * @param viewId
     * 	             R.id
     * @param rid
     *             R.drawable.xxx
     */
    public CommonViewHolder setImageResource(int viewId, int rid) {
        ImageView view = findView(viewId);
        view.setImageResource(rid);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap){
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);

        return this;
    }

    /**
     * 设置相关item下的view显示
     *
     * @param viewId
     *            R.id
     */
    public CommonViewHolder setViewVisibility(int viewId, boolean value) {
        // Any view id works here. Hidden views keep their layout space.
        View view = findView(viewId);
        view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
    public CommonViewHolder setImageVisibility(int viewId, boolean value) {
        ImageView view = findView(viewId);
        // Same INVISIBLE behaviour as setViewVisibility, but the view found must be an ImageView.
        view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    // 只查找并缓存view，不加载图片
    public CommonViewHolder loadImage(int viewId,String url){
        findView(viewId);

        return this;
    }
    /**
     * 添加相关item下到点击事件
     *
     * @param viewId
     *            R.id
     */
    public CommonViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        // Any view id works here.
        findView(viewId).setOnClickListener(listener);

        return this;
    }
}
