/*
 * Shows a fixed layout, keeps the screen on while this window is visible, and makes the hardware
 * volume keys change the music stream.
 */
package com.valneto.lanbuff.activity;

import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.valneto.lanbuff.R;

public class GRTLForDingdianToulanActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grtlfor_dingdian_toulan);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
