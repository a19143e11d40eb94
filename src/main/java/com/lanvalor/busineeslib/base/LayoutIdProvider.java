/*
 * Supplies a layout resource id to code that needs to inflate one.
 */
package com.lanvalor.busineeslib.base;

public interface LayoutIdProvider {
    /**
     * 获取布局源
     */
    int getLayoutId();
}
