/*
 * A ViewPager whose swipe paging can be switched off. While scanScroll is false, both touch hooks
 * return false without reaching ViewPager, so drags neither start nor continue a page change.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以禁止手势滑动翻页的 ViewPager
 */
public class SlideViewPager extends ViewPager {
    /**
     * Starts true; setCurrentItem isn't overridden, so code can still change pages while swiping
     * is off.
     */
    private boolean scanScroll = true;

    public SlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
