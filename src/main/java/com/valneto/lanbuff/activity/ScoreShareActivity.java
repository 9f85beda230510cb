/*
 * Shows a shot session's counts, time and hit percentage from the starting intent as a score card,
 * then turns that card into a bitmap the user can save, send to PublishStateActivity or share to a
 * social platform. initView binds the views, initData fills them from intent extras and stored
 * preferences, and initAction wires the close and more icons. share() opens a share board, and
 * each choice hides the two icons before snapshotting mRootLayout. onActivityResult forwards
 * results to UMShareAPI and closes this screen when the publish screen returns RESULT_OK, and
 * onDestroy releases UMShareAPI.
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
import com.valneto.lanbuff.utils.FileDirUtil;
import com.valneto.lanbuff.utils.ImageUp;
import com.valneto.lanbuff.utils.MessageEvent;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.UUID;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreShareActivity extends BaseActivity {
    /**
     * Request code for PublishStateActivity; onActivityResult matches it so this screen closes
     * once publishing reports RESULT_OK.
     */
    private static final int REQUEST_CODE = 5;
    private RelativeLayout mRootLayout;
    private TextView mNickTv;
    private TextView mLianZhongShuTv;
    private TextView mTouLanShuTv;
    private TextView mMiZhongShouTv;
    private TextView mShotTimeTv;
    private ImageView mFinishIv;
    private ImageView mMoreIv;
    /**
     * Counts read from the intent as floats; initData shows each truncated to int and derives the
     * percentage from mJinqiushu over mToulanshu.
     */
    private float mLianxujinqiushu;
    private float mToulanshu;
    private float mJinqiushu;
    /**
     * Rounded percentage as decimal text, one character per digit image.
     */
    private String mMingZhoulvStr;
    /**
     * Up to three digit images show mMingZhoulvStr left to right; the ones not needed are set
     * GONE.
     */
    private ImageView mOneIv;
    private ImageView mTwoIv;
    private ImageView mThreeIv;
    private ImageView mHeadIv;
    private String mDeviceId;
    /**
     * Raw time extra, split on the full-width colon in initData.
     */
    private String mTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_score_share);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mNickTv = (TextView) findViewById(R.id.nick_tv);
        mLianZhongShuTv = (TextView) findViewById(R.id.lianzhongshu_tv);
        mTouLanShuTv = (TextView) findViewById(R.id.toulanshu_tv);
        mMiZhongShouTv = (TextView) findViewById(R.id.mingzhongshu_tv);
        mShotTimeTv = (TextView) findViewById(R.id.shot_time_tv);
        mFinishIv = (ImageView) findViewById(R.id.finish_iv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        mOneIv = (ImageView) findViewById(R.id.one_iv);
        mTwoIv = (ImageView) findViewById(R.id.two_iv);
        mThreeIv = (ImageView) findViewById(R.id.three_iv);
        mHeadIv = (ImageView) findViewById(R.id.head_iv);
    }

    @Override
    public void initData() {
        // Needs the intent to carry extras: a missing float key reads as 0 from the Bundle, but a
        // missing time extra leaves mTime null and the split below throws. It also relies on
        // initView having bound the views already.
        mLianxujinqiushu = getIntent().getExtras().getFloat("lianxujinqiushu");
        mToulanshu = getIntent().getExtras().getFloat("toulanshu");
        mJinqiushu = getIntent().getExtras().getFloat("jinqiushu");
        mDeviceId = getIntent().getExtras().getString("uuid");
        mTime = getIntent().getExtras().getString("time");
        mLianZhongShuTv.setText(String.valueOf((int) mLianxujinqiushu));
        mTouLanShuTv.setText(String.valueOf((int) mToulanshu));
        mMiZhongShouTv.setText(String.valueOf((int) mJinqiushu));
        // Expects at least three parts separated by the full-width colon; the second and third are
        // shown with prime and double-prime marks, e.g. "00：03：25" becomes 03′25″.
        String[] tempTime = mTime.split("：");
        mShotTimeTv.setText(tempTime[1] + "′" + tempTime[2] + "″");
        // When the from extra is dingdian_toulan, the nickname comes from the uname extra and the
        // head image is left alone; otherwise nick and head_url come from stored preferences, with
        // R.mipmap.head passed to Utils.setPic.
        if ("dingdian_toulan".equals(getIntent().getStringExtra("from"))) {
            mNickTv.setText(getIntent().getStringExtra("uname"));
        } else {
            mNickTv.setText(SharePrefUtil.getStr("nick"));
            Utils.setPic(this, mHeadIv, SharePrefUtil.getStr("head_url"), R.mipmap.head);
        }
        // Percentage rounded to an int, e.g. 7 over 9 gives 77.78, rounded to 78, so "78" is split
        // over two digit images. 0 over 0 is NaN, which Math.round turns into 0, shown as "0".
        mMingZhoulvStr = Integer.toString(Math.round((mJinqiushu / mToulanshu) * 100));
        // Chooses views by digit count: one digit uses mOneIv only, two and three reveal the next
        // views in turn. A string of any other length leaves visibility as the layout set it.
        if (1 == mMingZhoulvStr.length()) {
            mOneIv.setVisibility(View.VISIBLE);
            mTwoIv.setVisibility(View.GONE);
            mThreeIv.setVisibility(View.GONE);
            Utils.setNum(mMingZhoulvStr, mOneIv);
        } else if (2 == mMingZhoulvStr.length()) {
            mOneIv.setVisibility(View.VISIBLE);
            mTwoIv.setVisibility(View.VISIBLE);
            mThreeIv.setVisibility(View.GONE);
            Utils.setNum(mMingZhoulvStr.toCharArray()[0] + "", mOneIv);
            Utils.setNum(mMingZhoulvStr.toCharArray()[1] + "", mTwoIv);
        } else if (3 == mMingZhoulvStr.length()) {
            mOneIv.setVisibility(View.VISIBLE);
            mTwoIv.setVisibility(View.VISIBLE);
            mThreeIv.setVisibility(View.VISIBLE);
            Utils.setNum(mMingZhoulvStr.toCharArray()[0] + "", mOneIv);
            Utils.setNum(mMingZhoulvStr.toCharArray()[1] + "", mTwoIv);
            Utils.setNum(mMingZhoulvStr.toCharArray()[2] + "", mThreeIv);
        }
    }

    @Override
    public void initAction() {
        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts a MessageEvent of type reset on the default EventBus before finishing, so
                // subscribers elsewhere can react to this screen closing.
                MessageEvent msg = new MessageEvent();
                msg.setType("reset");
                EventBus.getDefault().post(msg);
                finish();
            }
        });
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    /**
     * Renders the view through its drawing cache and copies the result into an immutable ARGB_8888
     * bitmap. The copy is needed because turning caching off drops the cache bitmap, so returning
     * it directly would hand back a bitmap that no longer holds the image.
     */
    private Bitmap bitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap returnedBitmap = view.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        view.setDrawingCacheEnabled(false);
        return returnedBitmap;
    }

    /**
     * Opens a share board with the four platforms in setDisplayList plus two custom buttons keyed
     * basketball_circle and downLoad. The keyword passed to addButton is how the click callback
     * tells the custom buttons apart.
     */
    private void share() {
        new ShareAction(this).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.SINA)
                .addButton("basketball_circle", "basketball_circle", "tab_circle_p", "tab_circle_p")
                .addButton("downLoad", "downLoad", "download2phone", "download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Hidden before the snapshot so the icons stay out of the image; the
                        // downLoad and basketball_circle branches show them again at once, the
                        // platform branch only in its share callbacks.
                        mFinishIv.setVisibility(View.GONE);
                        mMoreIv.setVisibility(View.GONE);
                        final Bitmap tempBitmap = bitmapFromView(mRootLayout);


                        // Custom buttons arrive with a null share_media, so they are told apart by
                        // snsPlatform.mKeyword alone.
                        if (share_media == null) {//自定义按钮的回调
                            if (snsPlatform.mKeyword.equals("downLoad")) {
                                //downLoad
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                // The saved file path feeds a media-scan broadcast so gallery apps
                                // list the new image.
                                String path = BitmapUtil.saveBitmap(tempBitmap);
                                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(path));
                                scanIntent.setData(uri);
                                sendBroadcast(scanIntent);
                                ToastUtil.shortToast(ScoreShareActivity.this, "图片保存到本地成功");
                            } else if (snsPlatform.mKeyword.equals("basketball_circle")) {
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                // The snapshot is saved to a file and its path is passed as pic;
                                // the result comes back through onActivityResult under
                                // REQUEST_CODE.
                                String path = BitmapUtil.saveBitmap(tempBitmap);
                                bundle.putString("pic", path);
                                ActivityUtil.startActivityForResult(ScoreShareActivity.this, PublishStateActivity.class, bundle, REQUEST_CODE);
                            }
                        } else {//微信，微信朋友圈，QQ，新浪走友盟的回调
                            // Platform choices share the snapshot through a second ShareAction,
                            // with a progress dialog held open until one of the callbacks
                            // dismisses it.
                            final AlertDialog dialog = new SpotsDialog(ScoreShareActivity.this, "分享中...", R.style.Custom2);
                            dialog.show();
                            UMImage image = new UMImage(ScoreShareActivity.this, tempBitmap);
                            new ShareAction(ScoreShareActivity.this).setPlatform(share_media).withText("多平台分享").withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            // A finished share restores the icons, dismisses the
                                            // dialog and closes the screen.
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            finish();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            // An error or a cancel only restores the icons and
                                            // dismisses the dialog, so the user stays on the card
                                            // and can try again.
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    }).share();

                        }
                    }
                }).open();
    }

    private void upLoadGodData(Bitmap bitmap) {
        final AlertDialog dialog = new SpotsDialog(this, "分享中...", R.style.Custom2);
        dialog.show();
        String path = BitmapUtil.saveBitmap(bitmap);
        final String tempName = new FileDirUtil().getImagesDir() + UUID.randomUUID().toString() + ".jpg";
        OkHttpUtils.post()
                .url("https://api.hoopapp.example/basket/publishGodFriend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("godUuid", mDeviceId)
                .addParams("hitRate", (0.0 == mToulanshu) ? "0" : String.valueOf(mJinqiushu / mToulanshu))
                .addParams("goal", String.valueOf((int) mJinqiushu))
                .addParams("straightGoal", String.valueOf((int) mLianxujinqiushu))
                .addParams("shoot", String.valueOf((int) mToulanshu))
                .addParams("timeCost", mTime)
                .addParams("godId", SharePrefUtil.getStr("god_id"))
                .addFile("images", tempName, ImageUp.revitionImageSizeHD(path, tempName))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mFinishIv.setVisibility(View.VISIBLE);
                        mMoreIv.setVisibility(View.VISIBLE);
                        dialog.dismiss();
                        ToastUtil.shortToast(ScoreShareActivity.this, "分享篮圈失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject res = new JSONObject(response);
                            String status = res.getString("status");
                            if ("1".equals(status)) {
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                finish();
                                ToastUtil.shortToast(ScoreShareActivity.this, "分享篮圈成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so UMShareAPI receives results returned by the platform apps, whatever
        // the request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only a successful return from PublishStateActivity closes this screen, passing RESULT_OK
        // on to the caller.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released here so UMShareAPI drops what it holds for this activity.
        UMShareAPI.get(this).release();
    }
}
