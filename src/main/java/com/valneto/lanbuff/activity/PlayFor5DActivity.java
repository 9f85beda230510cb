/*
 * Shows the result of a five-spot shooting session built entirely from intent extras: totals,
 * time, session name and an ordered list of per-shot made/missed flags. initData splits the flags
 * into five spots of meiDianTouLanShu shots each and fills jinqiushus with the makes per spot. It
 * then derives the overall accuracy, three zone percentages (spots 0–1, spot 2, spots 3–4) with a
 * three-band background for each, and a three-state ball icon per spot. The share button passes
 * the scroll view to the sharing helper, and onActivityResult forwards results to the share SDK
 * before closing on the request code's success.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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

public class PlayFor5DActivity extends BaseActivity {

    private ImageView mBackIv;
    /**
     * One icon per spot, indexed like jinqiushus.
     */
    private ImageView[] mBalls = new ImageView[5];
    private RelativeLayout mLeftPartLayout;
    private RelativeLayout mRightPartLayout;
    private RelativeLayout mMiddlexPartLayout;
    private TextView mLeftDataTv;
    private TextView mMiddlexDataTv;
    private TextView mRightDataTv;
    private float mLianxujinqiushu;
    private float mToulanshu;
    private float mJinqiushu;
    private String mDeviceId;
    private String mBiSaiName;
    private TextView mNameTv;
    private String mTime;
    private TextView mDate;
    private TextView mLianZhongTv;
    private TextView mJinQiuTv;
    private TextView mTouQiuTv;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    private TextView mDiver1;
    private TextView mDiver2;
    private ColorArcProgressBar mBar;
    private TextView mMingZhongTv;
    /**
     * Made/missed flag for each shot in shooting order; initData replaces it with the "jieguo"
     * extra.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    /**
     * Shots per spot; the per-spot loop and the zone denominators (×2 for the two-spot zones, ×1
     * for the middle) depend on it.
     */
    private int meiDianTouLanShu = 3;
    /**
     * Made shots per spot, accumulated in initData; it starts at zero and is filled only once per
     * activity instance.
     */
    private Double jinqiushus[] = {0.0, 0.0, 0.0, 0.0, 0.0};
    private String zongMingzhonglv;

    private static final int REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_for5_d);

    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBalls[0] = (ImageView) findViewById(R.id.ball0);
        mBalls[1] = (ImageView) findViewById(R.id.ball1);
        mBalls[2] = (ImageView) findViewById(R.id.ball2);
        mBalls[3] = (ImageView) findViewById(R.id.ball3);
        mBalls[4] = (ImageView) findViewById(R.id.ball4);

        mLeftPartLayout = (RelativeLayout) findViewById(R.id.left_part_layout);
        mRightPartLayout = (RelativeLayout) findViewById(R.id.right_part_layout);
        mMiddlexPartLayout = (RelativeLayout) findViewById(R.id.middlex_part_layout);

        mLeftDataTv = (TextView) findViewById(R.id.left_data_tv);
        mMiddlexDataTv = (TextView) findViewById(R.id.middlex_data_tv);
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
        mMingZhongTv = (TextView) findViewById(R.id.mingzhong_tv);
        mBar.setTextSize(20);

        Typeface tf = Typeface.createFromAsset(getAssets(), "font/digifaceregular.ttf");
        mLianZhongTv.setTypeface(tf);
        mJinQiuTv.setTypeface(tf);
        mTouQiuTv.setTypeface(tf);
        mMinuteTv.setTypeface(tf);
        mSecondTv.setTypeface(tf);
    }

    @Override
    public void initData() {
        // getExtras() must be non-null, and the totals arrive as floats so the percentage
        // divisions below are floating point.
        mLianxujinqiushu = getIntent().getExtras().getFloat("lianxujinqiushu");
        mToulanshu = getIntent().getExtras().getFloat("toulanshu");
        mJinqiushu = getIntent().getExtras().getFloat("jinqiushu");
        mDeviceId = getIntent().getExtras().getString("uuid");
        mBiSaiName = getIntent().getExtras().getString("uname");
        mTime = getIntent().getExtras().getString("time");

        // The time string is split on the full-width colon, and parts 1 and 2 are shown as minutes
        // and seconds, so it needs at least three parts.
        String[] times = mTime.split("：");
        // The date shown is the current device date, not a value from the extras.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        mDate.setText(sdf.format(new Date()));

        SpannableString minute = new SpannableString(" " + times[1] + " ");
        minute.setSpan(new StyleSpan(Typeface.ITALIC), 0, minute.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMinuteTv.setText(minute);

        SpannableString second = new SpannableString(" " + times[2] + " ");
        second.setSpan(new StyleSpan(Typeface.ITALIC), 0, second.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSecondTv.setText(second);

        toulanJieGuo = (ArrayList<Boolean>) (getIntent().getSerializableExtra("jieguo"));
        // Truncated rather than rounded: 11 made of 15 gives 73.33, shown as "73%"; with zero
        // attempts 0/0 is NaN and the int cast gives 0.
        zongMingzhonglv = (int) (mJinqiushu / mToulanshu * 100) + "%";
        LogUtil.d("jjja", "jinqiushus:" + toulanJieGuo.toString());
        // count the made shots of each spot; every spot takes meiDianTouLanShu shots in order
        for (int i = 0; i < jinqiushus.length; i++) {
            // Spot i covers shots 3i through 3i+2, so spot 2 counts shots 6, 7 and 8.
            for (int j = meiDianTouLanShu * i; j <= meiDianTouLanShu * i + meiDianTouLanShu - 1; j++) {
                // Indices past the end of the list are skipped, so a shorter list leaves the later
                // spots with fewer makes instead of throwing.
                if (j < toulanJieGuo.size()) {
                    if (toulanJieGuo.get(j)) {
                        jinqiushus[i] += 1.0;
                    }
                }
            }
        }
        LogUtil.d("jjja", "jinqiushus:" + Arrays.toString(jinqiushus));

        mNameTv.setText(mBiSaiName);
        // The bar gets the unrounded value, while the label rounds it: 2 of 3 is 66.67, shown as
        // 67.
        mBar.setCurrentValues(mJinqiushu / mToulanshu * 100);
        mMingZhongTv.setText(Math.round(mJinqiushu / mToulanshu * 100) + "");
        SpannableString lianxuinqiushu = new SpannableString((int) mLianxujinqiushu + "");
        lianxuinqiushu.setSpan(new StyleSpan(Typeface.ITALIC), 0, lianxuinqiushu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mLianZhongTv.setText(lianxuinqiushu);

        SpannableString jinqiushuStr = new SpannableString((int) mJinqiushu + "");
        jinqiushuStr.setSpan(new StyleSpan(Typeface.ITALIC), 0, jinqiushuStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mJinQiuTv.setText(jinqiushuStr);

        SpannableString toulanshus = new SpannableString((int) mToulanshu + "");
        toulanshus.setSpan(new StyleSpan(Typeface.ITALIC), 0, toulanshus.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTouQiuTv.setText(toulanshus);
        // Left is spots 3 and 4, right is spots 0 and 1, and middle is spot 2; each is truncated,
        // so 4 of 6 gives 66 and 2 of 3 gives 66.
        int zuobianMignzhonglv_int = (int) ((jinqiushus[3] + jinqiushus[4]) / (meiDianTouLanShu *2) * 100);
        int youbianMingzhonglv_int = (int) ((jinqiushus[0] + jinqiushus[1]) / (meiDianTouLanShu *2) * 100);
        int zhongxiaMingzhonglv_int = (int) ((jinqiushus[2]) / (meiDianTouLanShu *1) * 100);

        mLeftDataTv.setText(zuobianMignzhonglv_int + "%");
        mRightDataTv.setText(youbianMingzhonglv_int + "%");
        mMiddlexDataTv.setText(zhongxiaMingzhonglv_int + "%");

        // Three bands are used: below 33, from 33 through 66, and above 66. So 66 takes the second
        // background and 5 of 6 (83) takes the third.
        if (zuobianMignzhonglv_int < 33) {

            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_lan);
        } else if (zuobianMignzhonglv_int <= 66) {

            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_uang);
        } else {

            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_hong);
        }

        if (youbianMingzhonglv_int < 33) {

            mRightPartLayout.setBackgroundResource(R.mipmap.you_lan);
        } else if (youbianMingzhonglv_int <= 66) {

            mRightPartLayout.setBackgroundResource(R.mipmap.you_huang);
        } else {

            mRightPartLayout.setBackgroundResource(R.mipmap.you_hong);
        }

        if (zhongxiaMingzhonglv_int < 33) {

            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_lan);
        } else if (zhongxiaMingzhonglv_int <= 66) {

            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_huang);
        } else {
            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_hong);
        }

        for (int i = 0; i < jinqiushus.length; i++) {

            // Zero makes at a spot gives one icon, makes equal to meiDianTouLanShu (all 3) gives
            // another, and 1 or 2 makes give the third.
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

        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UShareUtil uShareUtil = new UShareUtil();
                ScrollView layout = (ScrollView) findViewById(R.id.info_layout);
                // The info scroll view is passed to the sharing helper along with this activity.
                uShareUtil.sharePlayForScrollView(PlayFor5DActivity.this, layout);

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK is given every result first; only a RESULT_OK for REQUEST_CODE is passed
        // back to this screen's caller before closing.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE == requestCode && resultCode == RESULT_OK) {

            setResult(RESULT_OK);
            finish();
        }
    }
}
