/*
 * Base for the tab fragments: the layout is inflated once and cached in mView. Later onCreateView
 * calls on the same instance return the cached view. The init hooks do not run again for that
 * instance.
 */
package com.valneto.lanbuff;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 所有页签的基类：加载 setLayoutId 的布局，再调用 initView、initData、initAction
 */
public abstract class BaseFragment extends Fragment {
    protected Activity mActivity;
    private View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            View view = inflater.inflate(setLayoutId(), container, false);
            initView(view, savedInstanceState);
            initData();
            initAction();
            // Stored only after all three hooks return, so if a hook throws, mView stays null and
            // the next call inflates afresh.
            mView = view;
        }
        return mView;
    }

    protected abstract int setLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initAction();
}
