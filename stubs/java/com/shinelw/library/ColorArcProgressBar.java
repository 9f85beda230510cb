/* Replacement for the ColorArcProgressBar library (no registry serves it): an arc filled to the current value of 100, with the value in its middle. */
package com.shinelw.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ColorArcProgressBar extends View {
    private float currentValues;
    private float textSize = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorArcProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentValues(float currentValues) {
        // This stub clamps the value to a fixed 0 to 100 and redraws at once, whereas the library
        // clamps to its settable maximum and animates the arc.
        this.currentValues = Math.max(0, Math.min(100, currentValues));
        invalidate();
    }

    public float getCurrentValues() {
        return currentValues;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize * getResources().getDisplayMetrics().scaledDensity;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, 135, 270, false, paint);
        paint.setColor(Color.rgb(255, 140, 0));
        canvas.drawArc(oval, 135, 270 * currentValues / 100, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        String text = Math.round(currentValues) + "%";
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2, getHeight() / 2f + textSize / 3, paint);
    }
}
