/*
 * Shows an ad's target page in an in-app WebView with JavaScript on; the ADInfo comes from the
 * intent extras under "ad".
 */
package com.valneto.lanbuff.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.ADInfo;

/**
 * 轮播广告的详情页：打开广告的 target 地址
 */
public class ChallengeWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private TextView mTitleTv;
    private ADInfo mADInfo;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_challenge_web_view);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tab_title_tv);
        mWebView = (WebView) findViewById(R.id.web_view);
    }

    @Override
    public void initData() {
        mADInfo = (ADInfo) getIntent().getExtras().getSerializable("ad");
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes link clicks load inside this WebView instead of being handed
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(mADInfo.getTarget());
    }

    @Override
    public void initAction() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key first walks the page history and closes the screen only on the first
        // page; the toolbar back button closes at once.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
