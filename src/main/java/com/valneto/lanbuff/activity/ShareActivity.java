/*
 * Offers five share targets for the HotBean that arrives in the "hotBean" extra, which
 * ShareVideoActivity sends after a successful upload. Each row checks the bean and shows a toast
 * when there is none. Otherwise it builds a new UShareUtil and shares the bean as a web link to
 * one SHARE_MEDIA target. Leaving by the cancel icon and every share attempt both raise the
 * "hotrefresh" and "circlerefresh" preference flags. UMShareAPI receives this activity's results
 * and is released in onDestroy.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareActivity extends BaseActivity {


    private ImageView     mCancelIv;
    private LinearLayout  mWeixiLayout;
    private LinearLayout  mPengyouquanLayout;
    private LinearLayout  mQQLayout;
    private LinearLayout  mZoneLayout;
    private LinearLayout  mWeiboLayout;

    /**
     * Item to share. It is null when the extra holds no bean, and every share handler tests for
     * that before using it.
     */
    private HotBean mHotBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public void setContentView() {
        setContentView(R.layout.activity_share);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

        mWeixiLayout = (LinearLayout) findViewById(R.id.weixin_layout);
        mPengyouquanLayout = (LinearLayout) findViewById(R.id.pengyouquan_layout);
        mQQLayout = (LinearLayout) findViewById(R.id.qq_layout);
        mZoneLayout = (LinearLayout) findViewById(R.id.zone_layout);
        mWeiboLayout = (LinearLayout) findViewById(R.id.weibo_layout);
        mCancelIv = (ImageView) findViewById(R.id.canecl_iv);

    }

    @Override
    public void initData() {
        // Reads the serializable stored under "hotBean"; a missing key yields null, which the
        // handlers turn into a toast.
        mHotBean = (HotBean) getIntent().getExtras().getSerializable("hotBean");
    }

    @Override
    public void initAction() {
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both refresh flags are raised on cancel even when nothing was shared, so they
                // mark that this screen was shown, not that a share succeeded.
                SharePrefUtil.setBoolean("hotrefresh", true);
                SharePrefUtil.setBoolean("circlerefresh", true);
                finish();
            }
        });
        // Rows map to targets as follows: weixin to WEIXIN, pengyouquan to WEIXIN_CIRCLE, qq to
        // QQ, zone to QZONE and weibo to SINA. All five handlers follow the same
        // null-check-then-share pattern.
        mWeixiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // A null bean only shows the toast; no share starts and the refresh flags stay
                    // untouched.
                    if(mHotBean == null){
                        ToastUtil.shortToast(ShareActivity.this, "暂不能分享");
                    }else{
                        // A fresh UShareUtil is built per click. The flags below are set as soon
                        // as the share is started, not when the target reports completion.
                        new UShareUtil(mHotBean).ShareByWeb(ShareActivity.this, SHARE_MEDIA.WEIXIN);
                        SharePrefUtil.setBoolean("hotrefresh", true);
                        SharePrefUtil.setBoolean("circlerefresh", true);
                    }

            }
        });

        mPengyouquanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHotBean == null){
                    ToastUtil.shortToast(ShareActivity.this, "暂不能分享");
                }else{
                    // Same flow as the row above; only the SHARE_MEDIA constant differs.
                    new UShareUtil(mHotBean).ShareByWeb(ShareActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE);
                    SharePrefUtil.setBoolean("hotrefresh", true);
                    SharePrefUtil.setBoolean("circlerefresh", true);
                }
            }
        });

        mQQLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHotBean == null){
                    ToastUtil.shortToast(ShareActivity.this, "暂不能分享");
                }else{
                    new UShareUtil(mHotBean).ShareByWeb(ShareActivity.this, SHARE_MEDIA.QQ);
                    SharePrefUtil.setBoolean("hotrefresh", true);
                    SharePrefUtil.setBoolean("circlerefresh", true);
                }

            }
        });

        mZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHotBean == null){
                    ToastUtil.shortToast(ShareActivity.this, "暂不能分享");
                }else{
                    new UShareUtil(mHotBean).ShareByWeb(ShareActivity.this, SHARE_MEDIA.QZONE);
                    SharePrefUtil.setBoolean("hotrefresh", true);
                    SharePrefUtil.setBoolean("circlerefresh", true);
                }
            }
        });

        mWeiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mHotBean == null){
                    ToastUtil.shortToast(ShareActivity.this, "暂不能分享");
                }else{
                    // The weibo row uses the SINA constant of SHARE_MEDIA.
                    new UShareUtil(mHotBean).ShareByWeb(ShareActivity.this, SHARE_MEDIA.SINA);
                    SharePrefUtil.setBoolean("hotrefresh", true);
                    SharePrefUtil.setBoolean("circlerefresh", true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets UMShareAPI finish shares whose target app answers through
        // onActivityResult; without it that result would stop here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy to free what UMShareAPI holds for this activity once it is
        // gone.
        UMShareAPI.get(this).release();
    }
}
