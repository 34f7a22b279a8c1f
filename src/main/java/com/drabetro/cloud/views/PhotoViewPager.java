/*
 * A photo-preview pager that records where each gesture starts. When a rightward drag longer than
 * a quarter of the width ends while the pager cannot scroll further back, it reports the current
 * page as a close request. The event always goes on to normal paging afterwards.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览的 ViewPager：在第一页继续向右滑动时通知关闭预览
 */
public class PhotoViewPager extends ViewPager {
    private OnPageListener onPageListener;
    private float downX;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageListener(OnPageListener onPageListener) {
        this.onPageListener = onPageListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: a width of 1080 gives a threshold of 270. Down at x=100 and up at x=400 is a
        // 300 drag, so the listener fires on the first page; on any later page
        // canScrollHorizontally(-1) is true and nothing is reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && onPageListener != null
                && ev.getX() - downX > getWidth() / 4f && !canScrollHorizontally(-1)) {
            onPageListener.onPreviewClosed(getCurrentItem());
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnPageListener {
        void onPreviewClosed(int viewPagePosition);
    }
}
