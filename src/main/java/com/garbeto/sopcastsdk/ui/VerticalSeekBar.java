/*
 * Turns a stock SeekBar upright by swapping width and height when sizing and measuring, and by
 * rotating the canvas before the stock drawing runs.
 */
package com.garbeto.sopcastsdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar drawn upright: bottom is 0, top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The stock bar lays itself out along its width, so it is given the tall side as its
        // width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Rotating by -90 and then shifting by the height maps a horizontal offset x to screen y =
        // height - x. Offset 0 lands on the bottom edge and offset height on the top edge.
        c.rotate(-90);
        c.translate(-getHeight(), 0);
        super.onDraw(c);
    }
}
