/*
 * A ViewPager whose drag paging can be switched off: while noScroll is true it neither intercepts
 * nor consumes touches, so they reach child views, and pages can still be changed from code. Both
 * setters write the same flag.
 */
package com.lanvalor.busineeslib.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HFixViewPager extends ViewPager {

	//禁止滑动标识
	private boolean noScroll = false;

	public HFixViewPager(Context context) {
		super(context);
	}

	public HFixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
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


	/**
	 * @param noScroll 禁止滑动
	 */
	public void setmNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}
}
