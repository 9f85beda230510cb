/*
 * Builds a results screen for one shooting session from Intent extras: totals, a per-shot hit
 * list, a name and a "："-separated time. The per-shot hits are grouped into six spots of three
 * shots each. From those groups it works out the middle-range and long-range rates and the left,
 * centre and right rates. It then fills the arc bars and italic digit labels, picks one of three
 * backgrounds per side and one of three icons per spot. initView must run before initData, because
 * initData writes into the views it looks up. Share results come back through onActivityResult.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.shinelw.library.ColorArcProgressBar;
import com.umeng.socialize.UMShareAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class PlayOneActivity extends BaseActivity {
    /**
     * A result with this request code and RESULT_OK makes this screen pass RESULT_OK on to its
     * caller and close.
     */
    private static final int REQUEST_CODE = 0x05;
    private ColorArcProgressBar mBar, mZhongTouBar, mYuanTouBar;
    private String mDeviceId, mBiSaiName, mTime;
    private ImageView[] mBalls = new ImageView[6];
    private TextView mDate, mMinuteTv, mNameTv, mSecondTv, mDiver1, mDiver2, mLianZhongTv, mJinQiuTv,
            mTouQiuTv, mMingZhongTv, mLeftDataTv, mRightDataTv, mBottomDataTv;
    /**
     * Read as floats, so the made/attempted ratios below use float division and need no casts.
     */
    private float mJinqiushu, mToulanshu, mLianxujinqiushu;
    /**
     * One flag per shot in shooting order; shot j belongs to spot j / meiDianTouLanShu.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    /**
     * Sets both how the list is grouped into spots and every rate denominator below; for example,
     * 3 gives spots of indices 0-2, 3-5 and so on.
     */
    private int meiDianTouLanShu = 3;//每点投篮数
    /**
     * Made shots per spot, one slot for each of the six spots and six ball icons; initData adds to
     * these starting values rather than resetting them.
     */
    private Double[] jinqiushus = {0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
    private String zuobianMingzhonglv, zhongjianMingzhonglv, youbianMingzhonglv;
    private String zongMingzhonglv;
    private ImageView mBackIv;
    private RelativeLayout mLeftPartLayout, mBottomLayout, mRightPartLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_one);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBalls[0] = (ImageView) findViewById(R.id.ball1);
        mBalls[1] = (ImageView) findViewById(R.id.ball2);
        mBalls[2] = (ImageView) findViewById(R.id.ball3);
        mBalls[3] = (ImageView) findViewById(R.id.ball4);
        mBalls[4] = (ImageView) findViewById(R.id.ball5);
        mBalls[5] = (ImageView) findViewById(R.id.ball6);


        //布局用于设置背景图片
        mLeftPartLayout = (RelativeLayout) findViewById(R.id.left_part_layout);
        mBottomLayout = (RelativeLayout) findViewById(R.id.bottom_part_layout);
        mRightPartLayout = (RelativeLayout) findViewById(R.id.right_part_layout);

        //用于显示左下右的命中率
        mLeftDataTv = (TextView) findViewById(R.id.left_data_tv);
        mBottomDataTv = (TextView) findViewById(R.id.bottom_data_tv);
        mRightDataTv = (TextView) findViewById(R.id.right_data_tv);



        mNameTv = (TextView) findViewById(R.id.name_tv);
        mLianZhongTv = (TextView) findViewById(R.id.lianzhong_tv);
        mJinQiuTv = (TextView) findViewById(R.id.jinqiu_tv);
        mTouQiuTv = (TextView) findViewById(R.id.touqiu_tv);


        mMinuteTv = (TextView) findViewById(R.id.minute_tv);
        mSecondTv = (TextView) findViewById(R.id.second_tv);
        mDiver1 = (TextView) findViewById(R.id.diver1);
        mDiver2 = (TextView) findViewById(R.id.diver2);
        mDate = (TextView) findViewById(R.id.data_tv);

        mBar = (ColorArcProgressBar) findViewById(R.id.bar);
        mZhongTouBar = (ColorArcProgressBar) findViewById(R.id.middle_bar);
        mYuanTouBar = (ColorArcProgressBar) findViewById(R.id.far_bar);

        mMingZhongTv = (TextView) findViewById(R.id.mingzhong_tv);
        mBar.setTextSize(20);
        // One digital-style face is shared by the streak, made, attempted, minute and second
        // labels.
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "font/digifaceregular.ttf");
        mLianZhongTv.setTypeface(fontFace);
        mJinQiuTv.setTypeface(fontFace);
        mTouQiuTv.setTypeface(fontFace);
        mMinuteTv.setTypeface(fontFace);
        mSecondTv.setTypeface(fontFace);
    }

    @Override
    public void initData() {
        mLianxujinqiushu = getIntent().getExtras().getFloat("lianxujinqiushu");
        mToulanshu = getIntent().getExtras().getFloat("toulanshu");
        mJinqiushu = getIntent().getExtras().getFloat("jinqiushu");

        mDeviceId = getIntent().getExtras().getString("uuid");
        mBiSaiName = getIntent().getExtras().getString("uname");
        mTime = getIntent().getExtras().getString("time");
        // Split on the full-width colon; mTime needs at least three parts, e.g. "00：05：30" gives
        // minute "05" and second "30", and fewer parts throw at times[2].
        String times[] = mTime.split("：");


        Date date = new Date();
        // Shows the current device date, not a date carried in the extras.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        mDate.setText(dateFormat.format(date));

        // The value is padded with a space on each side and the whole string, padding included, is
        // made italic.
        SpannableString ss = new SpannableString(" " + times[1] + " ");
        StyleSpan span = new StyleSpan(Typeface.ITALIC);//设置为斜体
        ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMinuteTv.setText(ss);
        ss = new SpannableString(" " + times[2] + " ");
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSecondTv.setText(ss);

        toulanJieGuo = (ArrayList<Boolean>) getIntent().getSerializableExtra("jieguo");
        // Truncated rather than rounded; with zero attempts and zero made the 0/0 NaN casts to 0,
        // giving "0%".
        zongMingzhonglv = (int) ((mJinqiushu / mToulanshu) * 100) + "%";
        LogUtil.d("jjja", "jinqiushus:" + toulanJieGuo.toString());
        // Spot i covers indices 3i to 3i+2, e.g. spot 2 sums hits at 6, 7 and 8; indices past the
        // list end are skipped, so a short list leaves later spots at 0 and entries beyond index
        // 17 are ignored.
        for (int i = 0; i < jinqiushus.length; i++) {
            for (int j = (meiDianTouLanShu * i); j <= (meiDianTouLanShu * i + meiDianTouLanShu - 1); j++) {
                if (j < toulanJieGuo.size() && toulanJieGuo.get(j)) {
                    jinqiushus[i]++;
                }
            }
        }
        LogUtil.d("jjja", "jinqiushus:" + Arrays.toString(jinqiushus));

//        设置中投和远投的命中率
        double zhongtouMingzhonglv = (jinqiushus[1] + jinqiushus[3] + jinqiushus[5]) / (meiDianTouLanShu * 3);
        double yuantoutouMingzhonglv = (jinqiushus[0] + jinqiushus[2] + jinqiushus[4]) / (meiDianTouLanShu * 3);
        String zhongtouMingzhonglvStr = "" + (int) (zhongtouMingzhonglv * 100);
        String yuantoutouMingzhonglvStr = "" + (int) (yuantoutouMingzhonglv * 100);


        mNameTv.setText(mBiSaiName);
        // The overall bar gets the unclamped float percentage, while the text below truncates it,
        // e.g. 7/9 shows "77".
        mBar.setCurrentValues(mJinqiushu / mToulanshu * 100);
        mZhongTouBar.setCurrentValues((float) (zhongtouMingzhonglv * 100));
        mYuanTouBar.setCurrentValues((float) (yuantoutouMingzhonglv * 100));
        TextView zhongtouMingzhonglvTv = (TextView) findViewById(R.id.zhongTouMingZhonglv_tv);
        TextView yuantouMingzhonglvTv = (TextView) findViewById(R.id.yuanTouMingZhonglv_tv);
        zhongtouMingzhonglvTv.setText(zhongtouMingzhonglvStr);
        yuantouMingzhonglvTv.setText(yuantoutouMingzhonglvStr);
        mMingZhongTv.setText((int) (mJinqiushu / mToulanshu * 100) + "");
        SpannableString ss0 = new SpannableString((int) (mLianxujinqiushu) + "");
        ss0.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss0.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLianZhongTv.setText(ss0);
        SpannableString ss1 = new SpannableString((int) (mJinqiushu) + "");
        ss1.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mJinQiuTv.setText(ss1);
        SpannableString ss2 = new SpannableString((int) (mToulanshu) + "");
        ss2.setSpan(new StyleSpan(Typeface.ITALIC), 0, ss2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTouQiuTv.setText(ss2);

//        设置左下右的命中率
        int zuobianMignzhonglv_int = (int) (((jinqiushus[0] + jinqiushus[1]) / (meiDianTouLanShu * 2)) * 100);
        int zhongjianMingzhonglv_int = (int) (((jinqiushus[2] + jinqiushus[3]) / (meiDianTouLanShu * 2)) * 100);
        int youbianMingzhonglv_int = (int) (((jinqiushus[4] + jinqiushus[5]) / (meiDianTouLanShu * 2)) * 100);
        zuobianMingzhonglv = (int) (((jinqiushus[0] + jinqiushus[1]) / (meiDianTouLanShu * 2)) * 100) + "%";
        zhongjianMingzhonglv = (int) (((jinqiushus[2] + jinqiushus[3]) / (meiDianTouLanShu * 2)) * 100) + "%";
        youbianMingzhonglv = (int) (((jinqiushus[4] + jinqiushus[5]) / (meiDianTouLanShu * 2)) * 100) + "%";
        mLeftDataTv.setText(zuobianMingzhonglv);
        mBottomDataTv.setText(zhongjianMingzhonglv);
        mRightDataTv.setText(youbianMingzhonglv);
        LogUtil.d("JML", "zuobianMignzhonglv_int = " + zuobianMignzhonglv_int + "    " +
                "zhongjianMingzhonglv_int = " + zhongjianMingzhonglv_int + "    " +
                "youbianMingzhonglv_int = " + youbianMingzhonglv_int);
        LogUtil.d("JML", "zuobianMingzhonglv = " + zuobianMingzhonglv + "    " +
                "zhongjianMingzhonglv = " + zhongjianMingzhonglv + "    " +
                "youbianMingzhonglv = " + youbianMingzhonglv);
        // Bands: 0-33 picks the first image, 34-66 the second, above 66 the third; 2 of 6 (33)
        // lands in the first band and 5 of 6 (83) in the third.
        if (zuobianMignzhonglv_int <= 33) {
            mLeftPartLayout.setBackgroundResource(R.mipmap.part_left_leng);
        } else if (zuobianMignzhonglv_int <= 66) {
            mLeftPartLayout.setBackgroundResource(R.mipmap.part_left_nuan);
        } else {
            mLeftPartLayout.setBackgroundResource(R.mipmap.part_left_ren);
        }

        if (zhongjianMingzhonglv_int <= 33) {
            mBottomLayout.setBackgroundResource(R.mipmap.part_bottom_leng);
        } else if (zhongjianMingzhonglv_int <= 66) {
            mBottomLayout.setBackgroundResource(R.mipmap.part_bottom_nuan);
        } else {
            mBottomLayout.setBackgroundResource(R.mipmap.part_bottom_ren);
        }
        if (youbianMingzhonglv_int <= 33) {
            mRightPartLayout.setBackgroundResource(R.mipmap.part_right_leng);
        } else if (youbianMingzhonglv_int <= 66) {
            mRightPartLayout.setBackgroundResource(R.mipmap.part_right_nuan);
        } else {
            mRightPartLayout.setBackgroundResource(R.mipmap.part_right_ren);
        }



        // Each spot icon depends on its count: no hits, all meiDianTouLanShu hits, or anything in
        // between.
        for (int i = 0; i < jinqiushus.length; i++) {
            if (jinqiushus[i] == 0) {
                mBalls[i].setImageResource(R.mipmap.leng);
            } else if (jinqiushus[i] == meiDianTouLanShu) {
                mBalls[i].setImageResource(R.mipmap.re);
            } else {
                mBalls[i].setImageResource(R.mipmap.nuan);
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
        // Hands the whole root layout to the share helper as the content to share.
        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UShareUtil shareUtil = new UShareUtil();
                shareUtil.sharePlay(PlayOneActivity.this,findViewById(R.id.root_all_layout));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the Umeng share API before the request-code check, so share
        // callbacks are delivered whatever the code is.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
