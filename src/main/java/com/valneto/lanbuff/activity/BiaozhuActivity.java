/*
 * Shows a single screen whose content comes entirely from the activity_biaozhu layout, with no
 * further setup in onCreate.
 */
package com.valneto.lanbuff.activity;

import android.app.Activity;
import android.os.Bundle;

import com.valneto.lanbuff.R;

public class BiaozhuActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biaozhu);
    }

}
