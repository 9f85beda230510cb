/*
 * Applies the app's shared pull-to-refresh style to a SwipeRefreshLayout: an orange spinner on a
 * dark background, the default size, and a fixed pull distance of 200 before a refresh starts.
 */
package com.valneto.lanbuff.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.valneto.lanbuff.LanBuffApp;
import com.valneto.lanbuff.R;

public class PullToRefreshUtil {
    public static void initPullToRefresh(SwipeRefreshLayout swipeLayout) {
        //设置下拉刷新的样式
        swipeLayout.setColorSchemeResources(R.color.orange);
        //设置下拉刷新的位置
        swipeLayout.setDistanceToTriggerSync(200);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
        swipeLayout.setProgressBackgroundColorSchemeColor(LanBuffApp.getInstance().getResources().getColor(R.color.dark_color_bg));
    }
}
