/*
 * Record button that toggles on each click and, while recording, draws a red ring that fills
 * clockwise from the top. performClick starts or stops the 100 ms tick loop in mProgress, which
 * advances the elapsed time and redraws. When the time reaches MAX_TIME the loop stops itself and
 * reports onFinish; otherwise onStart and onStop come from clicks.
 */
package com.valneto.lanbuff.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形录制按钮：点一下开始（onStart），再点一下停止（onStop）；
 * 录满最长时间时外圈走完，结束录制（onFinish）
 */
public class CircleButtonView extends View {
    /**
     * A 60000 ms cap; at one TICK of 100 ms that is 600 ticks.
     */
    private static final long MAX_TIME = 60 * 1000;
    private static final long TICK = 100;
    private OnButtonStatusChangeListener mListener;
    private boolean isRecording;
    private long mRecordTime;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable mProgress = new Runnable() {
        @Override
        public void run() {
            // Time advances by one TICK per run, so the elapsed time is the tick count times 100
            // ms.
            mRecordTime += TICK;
            invalidate();
            // At the cap the loop simply stops rescheduling; clearing isRecording makes the next
            // draw drop the ring and the next click start afresh.
            if (mRecordTime >= MAX_TIME) {
                isRecording = false;
                if (mListener != null) {
                    mListener.onFinish();
                }
            } else {
                postDelayed(this, TICK);
            }
        }
    };

    public CircleButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.RED);
    }

    public void setOnStatusChangeListener(OnButtonStatusChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any attached click listener and reports whether one handled the
        // click.
        boolean handled = super.performClick();
        if (!isRecording) {
            isRecording = true;
            // Reset so a new recording starts its ring from empty.
            mRecordTime = 0;
            postDelayed(mProgress, TICK);
            if (mListener != null) {
                mListener.onStart();
            }
        } else {
            isRecording = false;
            // Removing the pending tick stops the loop, so no later tick advances the time or
            // fires onFinish after a stop.
            removeCallbacks(mProgress);
            if (mListener != null) {
                mListener.onStop();
            }
        }
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRecording) {
            // The stroke is a sixteenth of the width and the oval is inset by it; a 160 px view
            // gets a 10 px ring.
            float stroke = getWidth() / 16f;
            mPaint.setStrokeWidth(stroke);
            // The sweep is 360 times elapsed over MAX_TIME, starting at -90, which is the top;
            // after 15000 ms it covers 90 degrees.
            canvas.drawArc(new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke),
                    -90, 360f * mRecordTime / MAX_TIME, false, mPaint);
        }
    }

    public interface OnButtonStatusChangeListener {
        void onStart();

        void onStop();

        void onFinish();
    }
}
