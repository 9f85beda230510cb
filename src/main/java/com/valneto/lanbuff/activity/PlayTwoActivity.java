/*
 * Shows the results of one shooting round, read from the Intent extras "result" (an ArrayList of
 * Booleans, one per shot, true for a make), "time", "score" and "name". initData fills the views
 * that initView binds. Up to twelve shots appear as lit or dark balls. The first six shots are
 * mirrored in six dot balls. A seventh dot and a "makes / attempts" text sum up every shot from
 * the seventh on. The more button passes share_all_layout to UShareUtil, and the back button
 * closes the screen.
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.UShareUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayTwoActivity extends BaseActivity {

    /**
     * Per-shot ball views; slot i shows shot i, so only the first twelve shots can be drawn.
     */
    private ImageView[] mBalls = new ImageView[12];
    /**
     * Dots 0 to 5 mirror the first six shots; dot 6 ends up summarising shot seven onward, or is
     * cleared when there is none.
     */
    private ImageView[] mDotBalls = new ImageView[7];
    /**
     * Replaced wholesale by the Intent list in initData; true marks a made shot.
     */
    private ArrayList<Boolean> toulanJieGuo = new ArrayList<>();
    private TextView mTimeTv;
    private String mTime;
    private String mScore;
    private TextView mScoreTv;
    private TextView mResultTv;
    private TextView mNameTv;
    private TextView mResultTitleTv;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_play_two);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // These lookups must run before initData, which writes images and text into every array
        // slot and text view bound here.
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

        mDotBalls[0]= (ImageView) findViewById(R.id.dot_ball0);
        mDotBalls[1]= (ImageView) findViewById(R.id.dot_ball1);
        mDotBalls[2]= (ImageView) findViewById(R.id.dot_ball2);
        mDotBalls[3]= (ImageView) findViewById(R.id.dot_ball3);
        mDotBalls[4]= (ImageView) findViewById(R.id.dot_ball4);
        mDotBalls[5]= (ImageView) findViewById(R.id.dot_ball5);
        mDotBalls[6]= (ImageView) findViewById(R.id.dot_ball6);

        mTimeTv = (TextView) findViewById(R.id.time_tv);
        mScoreTv = (TextView) findViewById(R.id.score_tv);
        mResultTv = (TextView) findViewById(R.id.result_tv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mResultTitleTv = (TextView) findViewById(R.id.result_title_tv);
    }

    @Override
    public void initData() {
        // Unchecked cast of the "result" extra; the loops below assume a non-null list.
        toulanJieGuo = (ArrayList<Boolean>) getIntent().getExtras().getSerializable("result");
        mTime = getIntent().getExtras().getString("time");
        mScore = getIntent().getExtras().getString("score");
        mName = getIntent().getExtras().getString("name");
        int shotInCount=0;

        int i;
        // Stops once the shot index passes the last ball view: with 15 shots, balls 0 to 11 are
        // set and the loop breaks at i = 12 before indexing mBalls.
        for (i=0;i<toulanJieGuo.size();i++){
            if (toulanJieGuo.get(i)) {
                shotInCount++;
            }
            if (i > 11) break;
            mBalls[i].setImageResource(toulanJieGuo.get(i) ? R.mipmap.challenge_basketball_light : R.mipmap.challenge_basketball_dark);

        }
        // Fills dots in shot order until shots run out: with 4 shots, i = 4 gives 5 > 4 and
        // breaks, leaving dots 4 to 6 untouched here.
        for (i=0;i<mDotBalls.length;i++) {
            if (i+1 > toulanJieGuo.size()) break;
            mDotBalls[i].setImageResource(toulanJieGuo.get(i) ? R.mipmap.challenge_basketball_light : R.mipmap.challenge_basketball_dark);
        }

        mTimeTv.setText(mTime);
        mScoreTv.setText(mScore);
        mNameTv.setText(mName);

        // More than six shots means an extra segment exists, which the seventh dot and the result
        // text describe as a whole.
        if (toulanJieGuo.size()>6){
            int tempShotInCount=0;
            // A view of the shots from index 6 on; 9 shots give a tempList of size 3.
            List<Boolean> tempList  = toulanJieGuo.subList(6,toulanJieGuo.size());
            LogUtil.d("JML","tempList.size = "+tempList.size());
            for(i=0;i<tempList.size();i++){
                LogUtil.d("JML","tempList.get(i) ="+tempList.get(i).toString());
                if (tempList.get(i)) {
                    tempShotInCount++;
                    LogUtil.d("JML","tempShotInCount = "+tempShotInCount);
                }
                // Updated on every pass, so the last pass leaves the state for the whole segment,
                // overwriting the image the dot loop gave shot seven. Shots 7 to 9 of false, true,
                // false leave the dot lit and the text "1 / 3".
                mDotBalls[6].setImageResource(tempShotInCount>0 ? R.mipmap.challenge_basketball_light : R.mipmap.challenge_basketball_dark);
                mResultTv.setText(tempShotInCount+" / "+tempList.size());
            }


        }else {
            // With six or fewer shots, resource 0 clears the seventh dot, and the result title is
            // hidden along with the emptied text.
            mDotBalls[6].setImageResource(0);
            mResultTv.setText("");
            mResultTitleTv.setVisibility(View.GONE);
        }


    }

    @Override
    public void initAction() {
        findViewById(R.id.more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UShareUtil shareUtil = new UShareUtil();
                shareUtil.sharePlay(PlayTwoActivity.this,findViewById(R.id.share_all_layout));
            }
        });

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
