/*
 * Shows a result card filled from the intent extras "name", "time", "score" and "result", then
 * lets the user save or share a snapshot of it. initData lays the Boolean results out as up to two
 * rows of five ball icons, lit for makes and dark for misses. share opens a share board: its two
 * custom buttons save the snapshot or pass its file path to PublishStateActivity, and its platform
 * entries share the image through the Umeng share API. The back and more icons are hidden before
 * mRootLayout is captured so they stay out of the image. onActivityResult forwards every result to
 * UMShareAPI and closes this screen when the publish screen returns RESULT_OK.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.BitmapUtil;
import com.valneto.lanbuff.utils.TimeUtils;
import com.valneto.lanbuff.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;

public class LayupShareActivity extends BaseActivity {
    /**
     * Request code for PublishStateActivity, checked again in onActivityResult.
     */
    private static final int REQUEST_CODE = 0x05;
    private ImageView mBackIv;
    private ImageView mMoreIv;
    private RelativeLayout mRootLayout;
    private TextView mNameTv;
    private TextView mTimeTv;
    /**
     * 比分
     */
    private TextView mScoreTv;

    private TextView mDateTv;

    /**
     * First and second rows of ball icons, five each, filled from ball0 to ball9 in initView.
     */
    private ImageView[] balls_h0 = new ImageView[5];
    private ImageView[] balls_h1 = new ImageView[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_layup_share);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.finish_iv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        mNameTv = (TextView)findViewById(R.id.nick_tv);
        mTimeTv = (TextView)findViewById(R.id.time_tv);
        mScoreTv = (TextView)findViewById(R.id.score_tv);
        mDateTv = (TextView)findViewById(R.id.data_tv);

        balls_h0[0] = (ImageView)findViewById(R.id.ball0);
        balls_h0[1] = (ImageView)findViewById(R.id.ball1);
        balls_h0[2] = (ImageView)findViewById(R.id.ball2);
        balls_h0[3] = (ImageView)findViewById(R.id.ball3);
        balls_h0[4] = (ImageView)findViewById(R.id.ball4);
        balls_h1[0] = (ImageView)findViewById(R.id.ball5);
        balls_h1[1] = (ImageView)findViewById(R.id.ball6);
        balls_h1[2] = (ImageView)findViewById(R.id.ball7);
        balls_h1[3] = (ImageView)findViewById(R.id.ball8);
        balls_h1[4] = (ImageView)findViewById(R.id.ball9);

        mRootLayout = (RelativeLayout)findViewById(R.id.root_layout);
    }

    @Override
    public void initData() {
        // Missing string extras leave null, which TextView shows as empty text.
        mDateTv.setText(TimeUtils.getCurrentDateYMD());
        String nickName  = getIntent().getStringExtra("name");
        mNameTv.setText(nickName);
        String timeMode = getIntent().getStringExtra("time");
        mTimeTv.setText(timeMode);
        String scoreStr = getIntent().getStringExtra("score");
        mScoreTv.setText(scoreStr);

        ArrayList<Boolean> jieGuo = (ArrayList<Boolean>) getIntent()
                .getSerializableExtra("result");
        // All ten icons start dark and hidden, so only the ones matching recorded shots become
        // visible.
        for (ImageView imageView:balls_h0){
            imageView.setImageResource(R.mipmap.challenge_basketball_dark);
            imageView.setVisibility(View.INVISIBLE);
        }
        for (ImageView imageView:balls_h1){
            imageView.setImageResource(R.mipmap.challenge_basketball_dark);
            imageView.setVisibility(View.INVISIBLE);
        }
        //    0   投第一行
        //    1   投第二行
        int hang = 0;
        int diyihangNum = 0;
        for (int i = 0;i<jieGuo.size();i++){
            boolean jinqiu = jieGuo.get(i);
            if (hang == 0){
                balls_h0[i].setVisibility(View.VISIBLE);
                if (jinqiu){
                    balls_h0[i].setImageResource(R.mipmap.challenge_basketball_light);
                }else{
                    balls_h0[i].setImageResource(R.mipmap.challenge_basketball_dark);
                }
                if (jinqiu || i==4){
                    hang = 1;
                    diyihangNum = i+1;
                }
            }else if (hang == 1){
                // i minus diyihangNum must stay below 5, so the list may hold at most diyihangNum
                // plus 5 entries, for example 8 when the first make is the third shot.
                balls_h1[i-diyihangNum].setVisibility(View.VISIBLE);
                if (jinqiu){
                    balls_h1[i-diyihangNum].setImageResource(R.mipmap.challenge_basketball_light);
                }else{
                    balls_h1[i-diyihangNum].setImageResource(R.mipmap.challenge_basketball_dark);
                }
            }
        }
    }

    @Override
    public void initAction() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });

    }

    private void share() {
        // Shows four platforms plus two custom buttons. The custom buttons reach the callback with
        // a null SHARE_MEDIA, so onclick tells them apart by mKeyword.
        new ShareAction(this).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                .addButton("basketball_circle","basketball_circle",
                        "tab_circle_p","tab_circle_p")
                .addButton("downLoad","downLoad","download2phone",
                        "download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Hides the icons before capture so they do not appear in the saved or
                        // shared image.
                        mBackIv.setVisibility(View.GONE);
                        mMoreIv.setVisibility(View.GONE);
                        Bitmap bitmap = bitmapFromView(mRootLayout);
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("downLoad")) {
                                mBackIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                // saveBitmap returns the file path, and the scanner broadcast asks
                                // the system to index that file so it shows up in the media
                                // library.
                                String path = BitmapUtil.saveBitmap(bitmap);
                                Intent localIntent = new Intent(Intent.
                                        ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri localUri = Uri.fromFile(new File(path));
                                localIntent.setData(localUri);
                                sendBroadcast(localIntent);
                                ToastUtil.shortToast(LayupShareActivity.this,
                                        "图片保存到本地成功");
                            }else if (snsPlatform.mKeyword.equals("basketball_circle")) {
                                mBackIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                // The saved path goes to the publish screen as "pic". That screen
                                // is opened for a result with REQUEST_CODE, so its RESULT_OK can
                                // close this one too.
                                String path = BitmapUtil.saveBitmap(bitmap);
                                bundle.putString("pic",path);
                                ActivityUtil.startActivityForResult(
                                        LayupShareActivity.this, PublishStateActivity.class,
                                        bundle, REQUEST_CODE);
                            }
                        }else {
                            // The progress dialog stays up until one of the share callbacks
                            // dismisses it; every callback except onStart also restores the icons.
                            final AlertDialog dialog = new SpotsDialog(LayupShareActivity.this,
                                    "分享中...", R.style.Custom2);
                            dialog.show();
                            UMImage image = new UMImage(LayupShareActivity.this, bitmap);
                            new ShareAction(LayupShareActivity.this).setPlatform(share_media)
                                    .withText("多平台分享").withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            mBackIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            // Only a successful share closes this screen; on error
                                            // or cancel the user stays on the card.
                                            finish();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            mBackIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            mBackIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    }).share();
                        }
                    }
                }).open();
    }
    /**
     * Copies the drawing cache into its own immutable ARGB_8888 bitmap, so the image stays valid
     * after the cache is switched off on the next line.
     */
    private  Bitmap bitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // Every result is passed to UMShareAPI first, so the share library receives the outcome of
       // any platform screen it launched.
       UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // A successful publish reports RESULT_OK to this screen's caller and closes the card.
        if (requestCode ==REQUEST_CODE && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }
}
