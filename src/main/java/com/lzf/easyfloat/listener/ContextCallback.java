/*
 * Single-method callback that takes a non-null Context and returns an int.
 */
package com.lzf.easyfloat.listener;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

/**
 * 悬浮窗Context回调
 */
public interface ContextCallback {
    int computeLayoutId(@NotNull Context context);
}
