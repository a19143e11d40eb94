/*
 * Single-method callback that is handed a View and returns nothing.
 */
package com.lzf.easyfloat.listener;

import android.view.View;

/**
 * View回调
 */
public interface ViewCallback {
    void onViewAction(View view);
}
