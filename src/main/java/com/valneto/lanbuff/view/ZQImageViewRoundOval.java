/*
 * ImageView that clips its drawing to a rounded rectangle or an oval. The shape is rebuilt from
 * the current size on each draw, and both setters invalidate so any change redraws.
 */
package com.valneto.lanbuff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角（type 1）或圆形（type 0）图片
 */
public class ZQImageViewRoundOval extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;
    /**
     * Any value other than TYPE_ROUND draws the oval, which is a circle only when the view is
     * square.
     */
    private int mType = TYPE_CIRCLE;
    /**
     * Corner radius in pixels on both axes, used only with TYPE_ROUND.
     */
    private int mRoundRadius = 10;
    private final Path mPath = new Path();

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        if (mType == TYPE_ROUND) {
            mPath.addRoundRect(rect, mRoundRadius, mRoundRadius, Path.Direction.CW);
        } else {
            mPath.addOval(rect, Path.Direction.CW);
        }
        // save and restore keep the clip from affecting later drawing on the shared canvas;
        // super.onDraw runs between them, so the image is cut to the shape.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
