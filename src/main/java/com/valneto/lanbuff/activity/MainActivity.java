/*
 * Switches among five bottom tabs, keeping one fragment per tab in mFragments. Each fragment is
 * created on its first selection and afterwards only shown or hidden, so it keeps its state.
 * mCurrent tracks the visible tab and starts at -1, so the first selectTab(0) is not skipped.
 * yincangTab and xianshiTab let other code collapse and restore the tab bar.
 */
package com.valneto.lanbuff.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.fragment.BisaiFragment;
import com.valneto.lanbuff.fragment.ChallengeFragment;
import com.valneto.lanbuff.fragment.CircleFragment;
import com.valneto.lanbuff.fragment.GRTL3Fragment;
import com.valneto.lanbuff.fragment.MeFragment;
import com.valneto.lanbuff.utils.UpdateManager;
import com.valneto.lanbuff.utils.Utils;

/**
 * 主界面：底部页签（挑战、圈子、投篮、比赛、我）
 */
public class MainActivity extends BaseActivity {
    /**
     * Order must match createFragment's switch. Indices 0 to 3 have explicit cases and any other
     * index falls to MeFragment.
     */
    private static final int[] TAB_IDS = {R.id.tab_hot, R.id.tab_circle, R.id.tab_toulan, R.id.tab_bisai, R.id.tab_me};
    private LinearLayout mTabLayout;
    private TextView[] mTabs = new TextView[TAB_IDS.length];
    private Fragment[] mFragments = new Fragment[TAB_IDS.length];
    private int mCurrent = -1;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mTabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        for (int i = 0; i < TAB_IDS.length; i++) {
            mTabs[i] = (TextView) findViewById(TAB_IDS[i]);
        }
    }

    @Override
    public void initData() {
        // Selecting tab 0 here is what adds and shows the first fragment; the update check runs
        // only after that.
        selectTab(0);
        UpdateManager.getInstance().forceUpdate(this);
    }

    @Override
    public void initAction() {
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            mTabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
    }

    private Fragment createFragment(int index) {
        switch (index) {
            case 0:
                return new ChallengeFragment();
            case 1:
                return new CircleFragment();
            case 2:
                return new GRTL3Fragment();
            case 3:
                return new BisaiFragment();
            default:
                return new MeFragment();
        }
    }

    /**
     * 每个页签只添加一次，之后显示/隐藏
     */
    private void selectTab(int index) {
        // Reselecting the shown tab does nothing. The last tab, index 4, is ignored while the user
        // is not logged in, so the previous tab stays visible.
        if (index == mCurrent || (index == TAB_IDS.length - 1 && !Utils.isLogin(this))) {
            return;
        }
        if (mFragments[index] == null) {
            mFragments[index] = createFragment(index);
            // commitNow attaches the new fragment at once, so the show/hide transaction below
            // finds it already added.
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, mFragments[index]).commitNow();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] != null) {
                if (i == index) {
                    transaction.show(mFragments[i]);
                } else {
                    transaction.hide(mFragments[i]);
                }
            }
            // Runs for every tab, even ones without a fragment yet, so exactly one tab button ends
            // up selected.
            mTabs[i].setSelected(i == index);
        }
        transaction.commitNow();
        // Updated only after the commit, so a throw during the transaction leaves the old index in
        // place.
        mCurrent = index;
    }

    /**
     * 隐藏底部页签
     */
    public void yincangTab() {
        mTabLayout.setVisibility(View.GONE);
    }

    /**
     * 显示底部页签
     */
    public void xianshiTab() {
        mTabLayout.setVisibility(View.VISIBLE);
    }
}
