/*
 * CustomViewPager is a ViewPager whose swipe paging can be turned off and whose page changes made
 * through the two-argument setCurrentItem never animate. One flag, noScroll, decides whether touch
 * events reach ViewPager's drag handling, and setNoScroll changes it at any time.
 */
package com.altevik.dynamics.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	
	/**
	 * Starts as true, so swiping is off until setNoScroll(false) is called.
	 */
	private boolean noScroll = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 切换页面时始终不使用平滑滚动 */
	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(item, false);
	}

	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false in both touch methods means the pager neither intercepts nor consumes
		// touches, so child views still get them and only page dragging is blocked.
		if (noScroll)
			return false;
		else
			return super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (noScroll)
			return false;
		else
			return super.onInterceptTouchEvent(event);

	}

	public void setNoScroll(boolean noScroll) {
		this.noScroll = noScroll;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(item);
	}
}
