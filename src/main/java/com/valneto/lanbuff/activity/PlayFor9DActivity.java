/*
 * Shows the results of a nine-spot shooting session, built entirely from extras in the launching
 * Intent. initView binds the views and applies a digital-style font to the counters. initData then
 * fills those views: it reads the totals, the time string and a per-shot list of booleans, splits
 * the shots into nine spots of three, and derives an overall percentage, two grouped percentages
 * and five zone percentages. It then picks a background for each zone by threshold and an icon for
 * each spot. initAction wires the back and share buttons, and onActivityResult passes results to
 * the share library and can close this screen with success.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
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

public class PlayFor9DActivity extends BaseActivity {

    private ImageView mBackIv;
    /**
     * One image per shooting spot; index i matches jinqiushus[i], and initData picks its icon from
     * that spot's made count.
     */
    private ImageView[] mBalls = new ImageView[9];
    //百分进度
    private ColorArcProgressBar mBar;

    //中投 远投进度
    private ColorArcProgressBar mZhongTouBar;
    private ColorArcProgressBar mYuanTouBar;

    //命中率 连中 进球 投球
    private TextView mMingZhongTv;
    private TextView mLianZhongTv;
    private TextView mJinQiuTv;
    private TextView mTouQiuTv;


    private RelativeLayout mLeftPartLayout;
    private RelativeLayout mMiddlePartLayout;
    private RelativeLayout mRightPartLayout;
    private RelativeLayout mMiddlexPartLayout;
    private RelativeLayout mBottomLayout;

    private TextView mNameTv;
    private TextView mDate;
    private TextView mMinuteTv;
    private TextView mSecondTv;
    //:
    private TextView mDiver1;
    private TextView mDiver2;

    private TextView mLeftDataTv;
    private TextView mMiddleDataTv;
    private TextView mRightDataTv;
    private TextView mMiddlexDataTv;
    private TextView mBottomDataTv;

    private String mDeviceId;
    private String mBiSaiName;
    private String mTime;
    /**
     * The counts arrive as floats from the Intent and are cast to int only for display, so the
     * percentage divisions below run in floating point.
     */
    private float mLianxujinqiushu;
    private float mToulanshu;
    private float mJinqiushu;
    /**
     * Per-shot results in shooting order; initData replaces this with the "jieguo" extra, so the
     * empty list here is only the starting value.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    /**
     * Shots per spot. The bucketing loop, every zone denominator and the all-made icon check
     * depend on it, so changing it changes all of them.
     */
    private int meiDianTouLanShu = 3;
    /**
     * Made shots per spot. initData only adds to these, so it relies on each entry starting at 0.
     * They are Double so zone sums divide in floating point, e.g. 2.0/6 = 0.333, instead of
     * integer division giving 0.
     */
    private Double jinqiushus[]= {0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0,0.0};


    private String zuobianMingzhonglv;
    private String zhongjianMingzhonglv;
    private String youbianMingzhonglv;
    private String zongMingzhonglv;
    /**
     * A result with this code and RESULT_OK makes this screen report RESULT_OK to its own caller
     * and close.
     */
    private static final int REQUEST_CODE = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_9d);
    }

    @Override
    public void initTitle() {
    }

    /**
     * Must run before initData, which writes into every view found here; the font asset is loaded
     * once and shared by the five counter views.
     */
    @Override
    public void initView() {
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBalls[0] = (ImageView) findViewById(R.id.ball1);
        mBalls[1] = (ImageView) findViewById(R.id.ball2);
        mBalls[2] = (ImageView) findViewById(R.id.ball3);
        mBalls[3] = (ImageView) findViewById(R.id.ball4);
        mBalls[4] = (ImageView) findViewById(R.id.ball5);
        mBalls[5] = (ImageView) findViewById(R.id.ball6);
        mBalls[6] = (ImageView) findViewById(R.id.ball7);
        mBalls[7] = (ImageView) findViewById(R.id.ball8);
        mBalls[8] = (ImageView) findViewById(R.id.ball9);

        mLeftPartLayout = (RelativeLayout) findViewById(R.id.left_part_layout);
        mRightPartLayout=(RelativeLayout)findViewById(R.id.right_part_layout);
        mMiddlePartLayout=(RelativeLayout)findViewById(R.id.middle_part_layout);
        mMiddlexPartLayout=(RelativeLayout)findViewById(R.id.middlex_part_layout);
        mBottomLayout=(RelativeLayout)findViewById(R.id.buttom_part_layout);

        mLeftDataTv = (TextView) findViewById(R.id.left_data_tv);
        mMiddleDataTv = (TextView) findViewById(R.id.middle_data_tv);
        mMiddlexDataTv = (TextView) findViewById(R.id.middlex_data_tv);
        mRightDataTv = (TextView) findViewById(R.id.right_data_tv);
        mBottomDataTv=(TextView)findViewById(R.id.buttom_data_tv);

        mNameTv = (TextView) findViewById(R.id.name_tv);
        mLianZhongTv = (TextView) findViewById(R.id.lianzhong_tv);
        mJinQiuTv = (TextView) findViewById(R.id.jinqiu_tv);
        mTouQiuTv = (TextView) findViewById(R.id.touqiu_tv);
        mMinuteTv = (TextView) findViewById(R.id.minute_tv);
        mSecondTv = (TextView) findViewById(R.id.second_tv);
        mDiver1 = (TextView) findViewById(R.id.diver1);
        mDiver2 = (TextView) findViewById(R.id.diver2);

        mDate=(TextView)findViewById(R.id.data_tv);
        mBar = (ColorArcProgressBar) findViewById(R.id.bar);
        mZhongTouBar = (ColorArcProgressBar) findViewById(R.id.middle_bar);
        mYuanTouBar = (ColorArcProgressBar) findViewById(R.id.far_bar);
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
        // Bundle.getFloat returns 0 when a key is absent, so a missing "toulanshu" turns the
        // overall-percentage divisions below into divisions by zero.
        mLianxujinqiushu = getIntent().getExtras().getFloat("lianxujinqiushu");
        mToulanshu=getIntent().getExtras().getFloat("toulanshu");
        mJinqiushu=getIntent().getExtras().getFloat("jinqiushu");
        mDeviceId = getIntent().getExtras().getString("uuid");
        mBiSaiName = getIntent().getExtras().getString("uname");
        mTime = getIntent().getExtras().getString("time");

        // The time extra needs at least two full-width colons, because parts 1 and 2 are shown as
        // minutes and seconds. For example "00：05：32" shows "05" and "32"; fewer parts throw
        // ArrayIndexOutOfBoundsException.
        String s[]=mTime.split("：");
        // The date label shows the device's date when this screen opens, not a date taken from the
        // Intent.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日");
        Date d=new Date();
        String date=sdf.format(d);
        mDate.setText(date);

        // The padding spaces around the digits are inside the italic span, which covers the whole
        // string.
        SpannableString stringSpanMinute = new SpannableString(" "+s[1]+" ");
        stringSpanMinute.setSpan(new StyleSpan(Typeface.ITALIC),
                0, stringSpanMinute.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mMinuteTv.setText(stringSpanMinute);

        SpannableString stringSpanSecond= new SpannableString(" "+s[2]+" ");
        stringSpanSecond.setSpan(new StyleSpan(Typeface.ITALIC),
                0, stringSpanSecond.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mSecondTv.setText(stringSpanSecond);

        toulanJieGuo = (ArrayList<Boolean>) getIntent().getSerializableExtra("jieguo");
        zongMingzhonglv=(int)((mJinqiushu)/(mToulanshu)*100)+"%";

        LogUtil.d("jjja", "jinqiushus:" + toulanJieGuo.toString());
        // 每个投篮点依次投 meiDianTouLanShu 次，统计各点进球数
        for (int i = 0; i < jinqiushus.length; i++) {
            // Spot i owns list indices 3i to 3i+2, so spot 2 reads 6, 7 and 8. Indices past the
            // end of the list are skipped and count as misses, and entries after index 26 are
            // never read.
            for (int j = i * (meiDianTouLanShu); j <= i * (meiDianTouLanShu) + meiDianTouLanShu - 1; j++) {
                if (j < toulanJieGuo.size()){
                    if (toulanJieGuo.get(j)) {
                        jinqiushus[i]++;
                    }
                }
            }
        }
        LogUtil.d("jjja", "jinqiushus:" + Arrays.toString(jinqiushus));
        // The first group is spots 0–2 over 9 shots and the second is spots 3–8 over 18 shots. For
        // example, 7 made in the first group gives 7/9 = 0.777, which shows as 77 once the int
        // cast truncates.
        double zhongtouMingzhonglv=(jinqiushus[0]+jinqiushus[1]+jinqiushus[2])/(meiDianTouLanShu*3);
        double yuantoutouMingzhonglv=(jinqiushus[3]+jinqiushus[4]+jinqiushus[5]+jinqiushus[6]+jinqiushus[7]+jinqiushus[8])/(meiDianTouLanShu*6);

        String zhongtouMingzhonglvStr=(int)(zhongtouMingzhonglv*100)+"";
        String yuantoutouMingzhonglvStr=(int)(yuantoutouMingzhonglv*100)+"";

        mNameTv.setText(mBiSaiName);
        // The overall percentage uses the totals from the Intent, not the per-shot list, so it can
        // differ from the zone figures if the extras disagree.
        mBar.setCurrentValues((float) (mJinqiushu/(mToulanshu)*100));

        mZhongTouBar.setCurrentValues((float) (zhongtouMingzhonglv*100));
        mYuanTouBar.setCurrentValues((float) (yuantoutouMingzhonglv*100));



        TextView zhongtouMingzhonglvTv=(TextView) findViewById(R.id.zhongTouMingZhonglv_tv);
        TextView yuantouMingzhonglvTv=(TextView) findViewById(R.id.yuanTouMingZhonglv_tv);
        zhongtouMingzhonglvTv.setText(zhongtouMingzhonglvStr);
        yuantouMingzhonglvTv.setText(yuantoutouMingzhonglvStr);

        // The int cast truncates rather than rounds, so 17 of 27 (62.96) shows as 62. With zero
        // shots, 0/0 in float is NaN, which casts to 0.
        mMingZhongTv.setText((int)((mJinqiushu/(mToulanshu)*100))+"");

        // Each counter gets its own italic span covering the whole number.
        SpannableString stringSpan = new SpannableString((int)(mLianxujinqiushu)+"");
        stringSpan.setSpan(new StyleSpan(Typeface.ITALIC),
                0, stringSpan.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mLianZhongTv.setText(stringSpan);

        SpannableString stringSpan1 = new SpannableString((int)mJinqiushu+"");
        stringSpan1.setSpan(new StyleSpan(Typeface.ITALIC),
                0, stringSpan1.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mJinQiuTv.setText(stringSpan1);

        SpannableString stringSpan2 = new SpannableString((int)mToulanshu+"");
        stringSpan2.setSpan(new StyleSpan(Typeface.ITALIC),
                0, stringSpan2.length(),
                SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        mTouQiuTv.setText(stringSpan2);

        // The zones are built as follows: left from spots 6 and 7, middle from 0–2, right from 3
        // and 4, middle-lower from spot 5 alone and bottom from spot 8 alone. Each is truncated to
        // a whole percent, so 4 of 6 gives 66.
        int zuobianMignzhonglv_int=(int)(((jinqiushus[6]+jinqiushus[7])/(meiDianTouLanShu*2))*100);
        int zhongjianMingzhonglv_int=(int)(((jinqiushus[0]+jinqiushus[1]+jinqiushus[2])/(meiDianTouLanShu*3))*100);
        int youbianMingzhonglv_int=(int)(((jinqiushus[3]+jinqiushus[4])/(meiDianTouLanShu*2))*100);
        int zhongxiaMingzhonglv_int=(int)(((jinqiushus[5])/(meiDianTouLanShu*1))*100);
        int xiaMingzhonglv_int=(int)(((jinqiushus[8])/(meiDianTouLanShu*1))*100);



        mLeftDataTv.setText(zuobianMignzhonglv_int+"%");
        mBottomDataTv.setText(xiaMingzhonglv_int+"%");
        mRightDataTv.setText(youbianMingzhonglv_int+"%");
        mMiddleDataTv.setText(zhongjianMingzhonglv_int+"%");
        mMiddlexDataTv.setText(zhongxiaMingzhonglv_int+"%");

        // All five zones share three bands: below 33, 33 to 66 inclusive, and above 66. With three
        // shots per spot, a one-spot zone can only be 0, 33, 66 or 100, so 2 of 3 falls in the
        // middle band and only 3 of 3 reaches the top. In a two-spot zone, 1 of 6 (16) is in the
        // lowest band and 5 of 6 (83) in the top.
        if(zuobianMignzhonglv_int<33){
            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_lan);
        }else if(zuobianMignzhonglv_int<=66){
            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_uang);
        }else {
            mLeftPartLayout.setBackgroundResource(R.mipmap.zuo_hong);
        }

        if(zhongjianMingzhonglv_int<33){
            mMiddlePartLayout.setBackgroundResource(R.mipmap.zhongs_lan);
        }else if(zhongjianMingzhonglv_int<=66){
            mMiddlePartLayout.setBackgroundResource(R.mipmap.zhongs_huang);
        }else {
            mMiddlePartLayout.setBackgroundResource(R.mipmap.zhongs_hong);
        }

        if(youbianMingzhonglv_int<33){
            mRightPartLayout.setBackgroundResource(R.mipmap.you_lan);
        }else if(youbianMingzhonglv_int<=66){
            mRightPartLayout.setBackgroundResource(R.mipmap.you_huang);
        }else {
            mRightPartLayout.setBackgroundResource(R.mipmap.you_hong);
        }

        if(zhongxiaMingzhonglv_int<33){
            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_lan);
        }else if(zhongxiaMingzhonglv_int<=66){
            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_huang);
        }else {
            mMiddlexPartLayout.setBackgroundResource(R.mipmap.zhongx_hong);
        }

        if(xiaMingzhonglv_int<33){
            mBottomLayout.setBackgroundResource(R.mipmap.xia_lan);
        }else if(xiaMingzhonglv_int<=66){
            mBottomLayout.setBackgroundResource(R.mipmap.xia_huang);
        }else {
            mBottomLayout.setBackgroundResource(R.mipmap.xia_hong);
        }


        // == is reliable on these Double counts because they hold small whole numbers exactly.
        // Zero made picks one icon, all meiDianTouLanShu made picks another, and anything in
        // between picks the third.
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

        // Shares the whole info_layout ScrollView through UShareUtil, passing this activity as the
        // host.
        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UShareUtil shareUtil = new UShareUtil();
                shareUtil.sharePlayForScrollView(PlayFor9DActivity.this, (ScrollView) findViewById(R.id.info_layout));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to UMShareAPI first, whatever its request code, before the
        // REQUEST_CODE check below decides whether to close.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode== REQUEST_CODE && resultCode==RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
