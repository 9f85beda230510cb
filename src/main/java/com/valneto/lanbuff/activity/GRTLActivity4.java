/*
 * Extends AppCompatActivity rather than BaseActivity, so it skips ScreenManager registration and
 * the init hooks. All setup is the layout plus two window settings applied right after it.
 */
package com.valneto.lanbuff.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.valneto.lanbuff.R;

/**
 * 自由投篮（比赛页进入）：布局里放投篮页签 GRTL3Fragment；屏幕常亮，音量键调媒体音量
 */
public class GRTLActivity4 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grtl4);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
