/*
 * Gives every screen the same lifecycle: it registers with ScreenManager on create, runs the five
 * abstract setup hooks, and leaves ScreenManager's stack on destroy.
 */
package com.valneto.lanbuff;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valneto.lanbuff.utils.ScreenManager;

/**
 * 所有界面的基类：依次调用 setContentView、initTitle、initView、initData、initAction
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the hooks. The hook order lets initView find views in the
        // layout that setContentView loaded, and lets initData fill those views.
        ScreenManager.getActivityManager().pushActivity(this);
        setContentView();
        initTitle();
        initView();
        initData();
        initAction();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ScreenManager.activityStack != null) {
            ScreenManager.activityStack.remove(this);
        }
    }

    public abstract void setContentView();

    public abstract void initTitle();

    public abstract void initView();

    public abstract void initData();

    public abstract void initAction();
}
