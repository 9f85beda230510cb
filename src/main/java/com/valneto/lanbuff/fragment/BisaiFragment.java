/*
 * Wires the three entry points of the match tab: the shooting button opens GRTLActivity4, the
 * match button opens SelectOneWayActivity, and the status dot opens DeviceListActivity. initView
 * finds the views, and initAction attaches click listeners to them, so initView must run first.
 */
package com.valneto.lanbuff.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valneto.lanbuff.BaseFragment;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.DeviceListActivity;
import com.valneto.lanbuff.activity.GRTLActivity4;
import com.valneto.lanbuff.activity.SelectOneWayActivity;
import com.valneto.lanbuff.utils.ActivityUtil;

public class BisaiFragment extends BaseFragment {

    private View bisaiBtn;
    private View toulanBtn;
    private ImageView statePoint;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_bisai;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        bisaiBtn = view.findViewById(R.id.start_bisai);
        toulanBtn = view.findViewById(R.id.start_toulan);
        statePoint = (ImageView) view.findViewById(R.id.state_point);
    }

    /**
     * Nothing is loaded here; every action starts a new screen.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initAction() {
        toulanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mActivity, GRTLActivity4.class);
            }
        });

        bisaiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mActivity,SelectOneWayActivity.class);

            }
        });

        // The status dot doubles as a shortcut to the device list.
        statePoint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(mActivity, DeviceListActivity.class);
            }
        });
    }

}
