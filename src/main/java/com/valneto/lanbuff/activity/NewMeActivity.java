/*
 * Hosts a MeFragment for the user named by the "showUserId" extra: initData reads that string and
 * adds the fragment to fragment_contaner. The launching intent must carry an extras bundle,
 * because getExtras() is dereferenced directly.
 */
package com.valneto.lanbuff.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.fragment.MeFragment;

public class NewMeActivity extends BaseActivity {

    private String showUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.new_me_activity);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        showUserId = getIntent().getExtras().getString("showUserId");
        MeFragment mMeFragment = new MeFragment(showUserId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(R.id.fragment_contaner,mMeFragment);
        transaction.commit();
    }

    @Override
    public void initAction() {

    }
}
