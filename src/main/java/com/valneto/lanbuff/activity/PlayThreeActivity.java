/*
 * Builds a results screen for a challenge from Intent extras: a list of shot hits, plus time,
 * score and name strings. The first twelve shots appear as light or dark balls, and the first
 * seven fill a row of dots. When there are more than six shots, the seventh dot and a
 * made/attempted label instead summarise every shot from index 6 on. initView must run before
 * initData, because initData writes into the views it looks up.
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.DateStrUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.UShareUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlayThreeActivity extends BaseActivity {
    /**
     * Holds at most twelve shot icons; later shots are not drawn here.
     */
    private ImageView[] mBalls = new ImageView[12];
    /**
     * Dots 0-5 show shots 0-5; dot 6 first shows shot 6, then is overwritten by the summary of
     * shots 6 and later.
     */
    private ImageView[] mDotBalls = new ImageView[7];
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    private String mTime;
    private String mScore;
    private String mName;
    private TextView mTimeTv, mScoreTv, mNameTv, mResultTv, mResultTitleTv,mCurrentTimeTv;
    public ImageView mBackIv,mMoreIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_three);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mBalls[0] = (ImageView) findViewById(R.id.ball0);
        mBalls[1] = (ImageView) findViewById(R.id.ball1);
        mBalls[2] = (ImageView) findViewById(R.id.ball2);
        mBalls[3] = (ImageView) findViewById(R.id.ball3);
        mBalls[4] = (ImageView) findViewById(R.id.ball4);
        mBalls[5] = (ImageView) findViewById(R.id.ball5);
        mBalls[6] = (ImageView) findViewById(R.id.ball6);
        mBalls[7] = (ImageView) findViewById(R.id.ball7);
        mBalls[8] = (ImageView) findViewById(R.id.ball8);
        mBalls[9] = (ImageView) findViewById(R.id.ball9);
        mBalls[10] = (ImageView) findViewById(R.id.ball10);
        mBalls[11] = (ImageView) findViewById(R.id.ball11);

        mDotBalls[0] = (ImageView) findViewById(R.id.dot_ball0);
        mDotBalls[1] = (ImageView) findViewById(R.id.dot_ball1);
        mDotBalls[2] = (ImageView) findViewById(R.id.dot_ball2);
        mDotBalls[3] = (ImageView) findViewById(R.id.dot_ball3);
        mDotBalls[4] = (ImageView) findViewById(R.id.dot_ball4);
        mDotBalls[5] = (ImageView) findViewById(R.id.dot_ball5);
        mDotBalls[6] = (ImageView) findViewById(R.id.dot_ball6);

        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mScoreTv = (TextView) findViewById(R.id.score_tv);
        mResultTv = (TextView) findViewById(R.id.result_tv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mResultTitleTv = (TextView) findViewById(R.id.result_title_tv);
        mCurrentTimeTv = (TextView) findViewById(R.id.current_time_tv);
        mBackIv =   (ImageView) findViewById(R.id.back_iv);
        mMoreIv =   (ImageView) findViewById(R.id.more_iv);
    }

    @Override
    public void initData() {
        mCurrentTimeTv.setText(DateStrUtil.format(new Date(),"MM月dd日"));
        // The extras bundle and the "result" list must both be present, because the loops call
        // size() on the list without a null check.
        toulanJieGuo = (ArrayList<Boolean>) getIntent().getExtras().getSerializable("result");
        mTime = getIntent().getExtras().getString("time");
        mScore = getIntent().getExtras().getString("score");
        mName = getIntent().getExtras().getString("name");

        int shotInCount = 0;
        for (int i = 0; i < toulanJieGuo.size(); i++) {
            if (toulanJieGuo.get(i)) {
                shotInCount++;
            }
            // Stops at index 12 so mBalls is never indexed past its twelve slots.
            if (12 > i) {
                mBalls[i].setImageResource(toulanJieGuo.get(i) ? R.mipmap.challenge_basketball_light :
                        R.mipmap.challenge_basketball_dark);
            } else {
                break;
            }
        }

        for (int i = 0; i < mDotBalls.length; i++) {
            // Fills dots only while a matching shot exists, so with three shots only dots 0-2
            // change.
            if (i <= toulanJieGuo.size() - 1) {
                mDotBalls[i].setImageResource(toulanJieGuo.get(i) ? R.mipmap.challenge_basketball_light :
                        R.mipmap.challenge_basketball_dark);
            } else {
                break;
            }
        }


        mTimeTv.setText(mTime);
        mScoreTv.setText(mScore);
        mNameTv.setText(mName);

        // Only shots beyond the sixth count as the extra round; for example, 9 shots with hits at
        // 6 and 8 give "2 / 3" and a light seventh dot.
        if (toulanJieGuo.size() > 6) {
            int tempShotInCount = 0;
            List<Boolean> tempList = toulanJieGuo.subList(6, toulanJieGuo.size());
            LogUtil.d("JML", "tempList.size = " + tempList.size());
            for (int i = 0; i < tempList.size(); i++) {
                LogUtil.d("JML", "tempList.get(i) =" + tempList.get(i).toString());
                if (tempList.get(i)) {
                    tempShotInCount++;
                    LogUtil.d("JML", "tempShotInCount = " + tempShotInCount);
                }


                // Rewritten on each pass, so after the last pass it reflects the whole sublist; it
                // is light if any extra shot went in.
                mDotBalls[6].setImageResource(tempShotInCount > 0 ? R.mipmap.challenge_basketball_light :
                        R.mipmap.challenge_basketball_dark);
                mResultTv.setText(tempShotInCount +" / "+ (tempList.size()));
            }
        } else {
            // Resource id 0 clears the seventh dot, and the result title is removed from the
            // layout when there is no extra round.
            mDotBalls[6].setImageResource(0);
            mResultTv.setText("");
            mResultTitleTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initAction() {
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the back and more icons before handing the layout to the share helper;
                // nothing in this class makes them visible again.
                mBackIv.setVisibility(View.INVISIBLE);
                mMoreIv.setVisibility(View.INVISIBLE);

                UShareUtil shareUtil = new UShareUtil();
                shareUtil.sharePlay(PlayThreeActivity.this,findViewById(R.id.share_all_layout));
            }
        });
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
