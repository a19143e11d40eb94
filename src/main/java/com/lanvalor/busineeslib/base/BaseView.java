package com.lanvalor.busineeslib.base;

import app.net.core.mvp.view.MvpView;

/**
 * MVP模式的View
 */

public interface BaseView extends MvpView {
}
