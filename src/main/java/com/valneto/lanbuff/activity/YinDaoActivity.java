/*
 * Shows a two-step guide on a single image: the first tap swaps in the second picture and the
 * second tap closes the activity.
 */
package com.valneto.lanbuff.activity;

import android.view.View;
import android.widget.ImageView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;

public class YinDaoActivity extends BaseActivity {

    private ImageView imageView;
    /**
     * Counts taps on the image; only the values 0 and 1 lead to an action.
     */
    private int clickCount;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_yin_dao);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        imageView = (ImageView) findViewById(R.id.imageview);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initAction() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(clickCount == 0){
                    imageView.setBackgroundResource(R.mipmap.yindao2);
                }else if(clickCount == 1){
                    finish();
                }
                clickCount++;
            }
        });
    }
}
