/*
 * MVP presenter base that holds its view weakly, along with a model and the RxSubscriptions it
 * owns; detachView drops the view and unsubscribes all of them at once.
 */
package com.lanvalor.busineeslib.base;

import app.net.core.rx.subscription.RxSubscriptions;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BasePresenter<V extends BaseView, M> {

    protected Reference<V> viewRef;
    protected M model;
    protected final RxSubscriptions subscriptions = new RxSubscriptions();

    /**
     * 建立关联
     */
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void setModel(M model) {
        this.model = model;
    }

    /**
     * 解除关联
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
            subscriptions.unsubscribe();
        }
    }

    /**
     * 获取视图
     */
    protected V getView() {
        // viewRef is null before attachView and after detachView, so callers should check
        // isViewAttached first; the weak reference can also return null.
        return viewRef.get();
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }
}
