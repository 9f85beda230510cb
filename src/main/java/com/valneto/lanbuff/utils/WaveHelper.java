/*
 * Drives a WaveView with three property animations played together. The constructor builds them,
 * and start turns the wave on and runs them. ObjectAnimator reaches the view through setters named
 * after each property, such as setWaveShiftRatio.
 */
package com.valneto.lanbuff.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.gelitenight.waveview.library.WaveView;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波动画：波浪平移、水位上升、振幅变化
 */
public class WaveHelper {
    private final WaveView mWaveView;
    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        mWaveView = waveView;
        initAnimation();
    }

    public void start() {
        mWaveView.setShowWave(true);
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();
        // The shift runs from 0 to 1 every second at constant speed and repeats forever, so the
        // wave scrolls without pause.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);

        // With no repeat count, the level rises once over ten seconds and then holds at half.
        ObjectAnimator waterLevelAnim = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, 0.5f);
        waterLevelAnim.setDuration(10000);
        animators.add(waterLevelAnim);

        // The amplitude swings from near zero to 0.05 and back, each direction taking five
        // seconds, forever; REVERSE avoids a jump back to the start value.
        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(mWaveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        // playTogether starts all three at once; the finite level animation ends while the
        // infinite ones keep running.
        mAnimatorSet.playTogether(animators);
    }
}
