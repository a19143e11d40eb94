/*
 * Wraps a RecyclerView item view so adapter code can fill it by view id through chained setters.
 * Each setter resolves its target through findView, which caches lookups per holder, then applies
 * one change and returns the holder so calls chain. The static create method inflates a layout
 * into a new holder, and getItemPosition turns the layout position into a data index by dropping
 * one leading row.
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
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.TextHighlighter;
import lib.app.core.support.image.ImageLoader;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    /**
     * Cache from view id to the view found under itemView; it lives as long as the holder, so a
     * recycled holder reuses its earlier lookups.
     */
    private final SparseArray<View> views;

    public BaseViewHolder(View itemView) {
        super(itemView);

        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, ViewGroup parent, @LayoutRes int layoutID) {
        // attachToRoot is false so the RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        View view = LayoutInflater.from(context).inflate(layoutID, parent, false);
        return new BaseViewHolder(view);
    }

    public int getItemPosition() {
        // Subtracts one for a leading row: layout position 1 gives item 0, and the leading row at
        // position 0 gives -1.
        return getLayoutPosition()-1;
    }

    /**
     * 获取相关item下的view
     *
     * @param viewId
     *            R.id
     * @return view
     */
    public <T extends View> T findView(int viewId) {
        // A cache miss walks the item's hierarchy once; later calls for the same id return the
        // stored view.
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment, not here.
        return (T) view;
    }

    /**
     * 添加相关item下的点击事件
     *
     * @param viewId
     *            R.id
     */
    public BaseViewHolder setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        findView(viewId).setOnClickListener(listener);
        return this;
    }

    /**
     * 设置相关item下的文字及颜色
     *
     * @param viewId
     *            R.id
     */
    public BaseViewHolder setTextAndColor(int viewId, String value, @ColorInt int rid) {
        TextView textView = findView(viewId);
        textView.setText(value);
        textView.setTextColor(rid);

        return this;
    }


    public BaseViewHolder setHighlightText(int viewId, String value, String highlightStr, @ColorInt int color) {
        TextView textView = findView(viewId);
        TextHighlighter.highlight(textView, value, highlightStr, color);
        return this;
    }

    /**
     * 设置相关item下的view显示
     *
     * @param viewId
     *            R.id
     */
    public BaseViewHolder setViewVisibility(int viewId, boolean value) {
        View view = findView(viewId);
        // GONE frees the view's layout space, unlike setImageVisibility, which uses INVISIBLE and
        // keeps it.
        view.setVisibility(value ? View.VISIBLE : View.GONE);
        return this;
    }
    /**
     * 设置相关item下的文字
     *
     * @param viewId
     *            R.id
     */
    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView textView = findView(viewId);
        textView.setText(value);

        return this;
    }

    /**
     * A String argument picks this overload over the CharSequence one; both set the text the same
     * way.
     */
    public BaseViewHolder setText(int viewId, String text){
        TextView textView = findView(viewId);
        textView.setText(text);

        return this;
    }

    public BaseViewHolder setTextAndClick(int viewId, String text,View.OnClickListener listener){
        TextView textView = findView(viewId);
        textView.setText(text);
        textView.setOnClickListener(listener);

        return this;
    }


    /**
     * 设置相关item下的文字颜色
     *
     * @param viewId
     *            R.id
     * @param rid         颜色值
     */
    public BaseViewHolder setTextColor(int viewId, @ColorInt int rid) {
        TextView textView = findView(viewId);
        textView.setTextColor(rid);
        return this;
    }


    /**
     * 设置图片
     *
     * @param viewId
     * 	R.id
     * @param rid
     * 	R.drawable.xxx
     */
    public BaseViewHolder setImageResource(int viewId, int rid) {
        ImageView view = findView(viewId);
        view.setImageResource(rid);
        return this;
    }

    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap){
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);

        return this;
    }


    /**
     * 加载图片
     */
    public BaseViewHolder loadImage(int viewId,String url){
        ImageView view=null;
        view = findView(viewId);
        // Loading is handed to ImageLoader along with the fixed argument 5; this holder keeps no
        // state about the request.
        ImageLoader.loadImage(view,url,5);

        return this;
    }

    public BaseViewHolder setImageVisibility(int viewId, boolean value) {
        ImageView view = findView(viewId);
        // INVISIBLE keeps the image's layout space, so neighbouring views do not shift when it is
        // hidden.
        view.setVisibility(value ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
