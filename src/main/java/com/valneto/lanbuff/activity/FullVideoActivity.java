/*
 * Plays a video full screen from a MediaBean passed in the intent. initData shows the bean's
 * title, loads its video string as a URI into the VideoView with playback controls, and loops
 * playback once the player is prepared; the back icon finishes the screen.
 */
package com.valneto.lanbuff.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.MediaBean;

public class FullVideoActivity extends BaseActivity {

    private ImageView mBackIv;
    private TextView mTitleTv;
    private VideoView mVideoView;
    private MediaBean mMediaBean;//列表实体类

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_full_video);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.cancel_iv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mVideoView = (VideoView) findViewById(R.id.videoView);
    }

    @Override
    public void initData() {
        // The intent's extras must hold a Serializable MediaBean under the key "median"; mTitleTv
        // and mVideoView must already be bound by initView.
        mMediaBean = (MediaBean) getIntent().getExtras().getSerializable("median");
        mTitleTv.setText(mMediaBean.getTitle());
        Uri rawUri = Uri.parse(mMediaBean.getVideo());
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.setVideoURI(rawUri);
        // Called before the media is prepared; VideoView records the request and starts once
        // ready, and onPrepared starts again and enables looping.
        mVideoView.start();
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { // 当视频准备完毕后调用
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start(); // 开始播放视频
                // Looping is set here because the MediaPlayer is only handed over once it is
                // prepared.
                mp.setLooping(true); // 设置循环播放
            }
        });
    }

    @Override
    public void initAction() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
