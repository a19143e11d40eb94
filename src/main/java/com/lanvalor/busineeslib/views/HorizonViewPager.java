package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

public class HorizonViewPager extends ViewPager {

	//禁止滑动标识
	private boolean noScroll = true;

	public HorizonViewPager(Context context) {
		super(context);
	}

	public HorizonViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//解决webview滑动问题 表示当确定触发webview滑动时, 则viewpager不抢夺webview的滑动事件
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning true for nested WebViews or ViewPagers gives the whole horizontal drag to
		// them, and the pager is not allowed to intercept it.
		// The pager itself is checked first and is not one of them.
		if (v != this && (v instanceof WebView || v instanceof com.tencent.smtt.sdk.WebView || v instanceof ViewPager)) {
			requestDisallowInterceptTouchEvent(true);
			return true;
		}
		return super.canScroll(v, checkV, dx, x, y);
	}

	// 禁止滑动时不拦截触摸事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(ev);
	}

	// 禁止滑动时不处理触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(ev);
	}

	/**
	 * @param noScroll 禁止滑动
	 */
	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
}
