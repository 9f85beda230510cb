/*
 * ViewPager for image preview that catches the IllegalArgumentException its touch interception can
 * throw during multi-finger gestures. It returns false in that case, so the child view keeps the
 * touch stream.
 */
package com.valneto.lanbuff.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片预览用的 ViewPager，缩放手势越界时不崩溃
 */
public class HackyViewPager extends ViewPager {
    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
