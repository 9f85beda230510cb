/*
 * Shows a full-screen splash image fetched from a server, then moves on to MainActivity either two
 * seconds after the image loads or fails, or at once when the user taps the skip text. A POST
 * request sends user, version, phone and device details; its failure, or the image load that
 * follows a response, schedules message 1 on a Handler. The Handler enters only if the user has
 * not already skipped, so the shared cancel flag keeps the delayed message from starting
 * MainActivity a second time.
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.SplashBean;
import com.valneto.lanbuff.callback.SplashCallback;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.Utils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import okhttp3.Call;

public class SplashActivity extends BaseActivity {

    private ImageView mSplashIv;
    private TextView mCancelTv;
    /**
     * Set by the skip tap and checked when the delayed message arrives, so only one of the two
     * paths calls enter().
     */
    private boolean cancel = false;
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (!cancel) {
                    enter();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the splash screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mSplashIv = (ImageView) findViewById(R.id.splash_iv);
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel = true;
                enter();
            }
        });
        OkHttpUtils.post()
                .url("https://api.app.example/basket/startframe")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("frameVersion", "1.0.0")
                .build()
                .execute(new SplashCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request still enters after the same two-second delay.
                        mHandle.sendEmptyMessageDelayed(1, 2000);
                    }

                    @Override
                    public void onResponse(SplashBean response, int id) {
                        // A null response schedules no message, so the skip text is then the only
                        // way forward.
                        if (response != null) {
                            LogUtil.d("JML", "splash = " + response.getFrameUrl());
                            // Load success and load failure both schedule the delayed entry, so a
                            // bad image URL does not hold the user on the splash.
                            Picasso.with(SplashActivity.this).load(response.getFrameUrl()).into(mSplashIv, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    mHandle.sendEmptyMessageDelayed(1, 2000);
                                }

                                @Override
                                public void onError() {
                                    mHandle.sendEmptyMessageDelayed(1, 2000);
                                }
                            });
                        }
                    }
                });
    }

    private void enter() {
        // finish() removes the splash so Back from MainActivity does not return to it.
        ActivityUtil.startActivity(this, MainActivity.class);
        finish();
    }
}
