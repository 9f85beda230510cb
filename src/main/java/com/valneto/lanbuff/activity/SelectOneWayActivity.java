/*
 * Lists match rules fetched from the server and opens the matching game screen when one is tapped.
 * initData sends two independent POSTs: one stores a gameId from its response, the other fills
 * mDatas with BisaiGuize items through handler and refreshes HomeAdapter. Pull-to-refresh runs
 * initData again, so both requests repeat and replace gameId and the list. Nothing orders the two
 * requests, so a tap before the gameId response arrives passes a null gameId. A tap puts the
 * rule's ruleId, the gameId and the rule title in a Bundle and starts one of three activities
 * chosen by ruleId.
 */
package com.valneto.lanbuff.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.BisaiGuize;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SelectOneWayActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list for HomeAdapter; its contents are replaced in place and the field is never
     * reassigned, so the adapter always reads the current rules.
     */
    private List<BisaiGuize> mDatas = new ArrayList<BisaiGuize>();
    /**
     * Written by the begin response off the main thread and read when a rule is tapped; it stays
     * null until that response arrives.
     */
    private String gameId;
    /**
     * Created in initView, so its posts run on the thread that ran initView.
     */
    private Handler handler;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_select_one_way);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HomeAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.HORIZONTAL));
        //设置下拉进度的主题颜色
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
        //下拉时触发SwipeRefreshLayout的下拉动画，动画完毕之后就会回调这个方法
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Sends both requests again; the spinner stops when the rule response has been
                // parsed or in its onError.
                initData();
            }
        });
        //第一次进入页面的时候显示加载进度条
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs once the layout is attached; calling it straight from initView
                // may not show the spinner.
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });
        handler = new Handler();
    }

    @Override
    public void initData() {
        // Begin request: the body is parsed in parseNetworkResponse, which writes gameId and
        // returns null, so onResponse gets nothing and is left empty.
        OkHttpUtils.post().url("https://api.hoopapp.example/basket/demo/begin")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        String result = response.body().string();
                        JSONObject jsonObject = JSON.parseObject(result);
                        // Expects a data object holding gameId in the JSON body.
                        gameId = jsonObject.getJSONObject("data").getString("gameId");
                        LogUtil.d("jjjares:", "gameId:" + gameId);
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failure only logs, leaving gameId as it was: null on the first load,
                        // or the previous value after a refresh.
                        LogUtil.d("jjjares:", "onError");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });

        // Rule request: its parsed rules replace mDatas, and either outcome clears the refresh
        // spinner.
        OkHttpUtils.post()
                .url("https://api.hoopapp.example/basket/demo/rule")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(final Response response, int id) throws Exception {
                        // The body is read here, before the response is closed; the rest is
                        // posted through handler, so mDatas and the adapter are touched only from
                        // the thread that created it.
                        String body = null;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final String result = body;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.d("jjja", "parseNetworkResponse guize");
                                LogUtil.d("jjja", "parseNetworkResponse response" + response);
                                if (response != null) {
                                    LogUtil.d("jjjares:", result);
                                    JSONObject jsObj = JSON.parseObject(result);
                                    LogUtil.d("jjjares:", "data:" + jsObj.getString("data"));
                                    // The data field holds a JSON array of rule objects, each
                                    // mapped onto a BisaiGuize.
                                    List<BisaiGuize> guize = JSON.parseArray(jsObj.getString("data"),
                                            BisaiGuize.class);
                                    LogUtil.d("jjjares:", "guize :" + guize.toString());
                                    // Clearing before adding makes a refresh replace the list
                                    // rather than append to it.
                                    mDatas.clear();
                                    mDatas.addAll(guize);
                                    try {
                                        mAdapter.notifyDataSetChanged();
                                    } catch (Exception e) {
                                        LogUtil.d("jjjares:", "e:" + e.toString());
                                        e.printStackTrace();
                                    }
                                    LogUtil.d("jjjares:", "notifyDataSetChanged");
                                    // The refresh indicator is cleared after a parsed rule
                                    // response, or by onError.
                                    mSwipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtil.d("jjjares:", "mSwipeRefreshLayout.setRefreshing(false)");
                                            mSwipeRefreshLayout.setRefreshing(false);
                                        }
                                    });
                                }

                            }
                        });
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // posted too, so it comes after the refresh that initView posts
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                        // Beyond the toast, a failure leaves the rules from the last successful
                        // load on screen.
                        ToastUtil.shortToast(SelectOneWayActivity.this, "比赛规则加载失败");
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                    }
                });
    }

    @Override
    public void initAction() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Adapts mDatas into rows of title and icon; the whole list is redrawn through
     * notifyDataSetChanged after each rule response.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(SelectOneWayActivity.this).inflate(R.layout
                    .item_bisai_guize, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            final BisaiGuize guize = mDatas.get(position);
            // Turns each literal backslash-n pair sent in the title into a real line break, e.g.
            // "A\nB" as typed text shows on two lines.
            holder.titleTv.setText(guize.getTitle().replace("\\n", "\n"));
            // Picasso loads the icon asynchronously into the recycled view, so a reused row gets
            // the new image when loading finishes.
            Picasso.with(SelectOneWayActivity.this).load(guize.getImage()).into(holder.iconView);
            holder.all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // ruleId arrives as a string and is parsed here; text that is not a whole
                    // number throws NumberFormatException on the tap.
                    int ruleId = Integer.parseInt(guize.getRuleId());
                    bundle.putInt("ruleId", ruleId);
                    bundle.putString("gameId", gameId);
                    bundle.putString("gameName", guize.getTitle());
                    // Rules 1, 4 and 5 open Bisai6DActivity, 2 and 3 open Bisai7DActivity, and 6
                    // opens BisaiForWangFanActivity; any other id does nothing.
                    if (ruleId == 1) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, Bisai6DActivity.class, bundle);
                    } else if (ruleId == 2) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, Bisai7DActivity.class, bundle);
                    } else if (ruleId == 3) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, Bisai7DActivity.class, bundle);
                    } else if (ruleId == 4) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, Bisai6DActivity.class, bundle);
                    } else if (ruleId == 5) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, Bisai6DActivity.class, bundle);
                    } else if (ruleId == 6) {
                        ActivityUtil.startActivity(SelectOneWayActivity.this, BisaiForWangFanActivity.class, bundle);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            LogUtil.d("jjja", "getItemCount:" + mDatas.size());
            // The row count follows mDatas, so it is 0 until the first rule response is parsed.
            return mDatas.size();
        }

        /**
         * Holds the row's views, found once when the row is inflated; all is the clickable area
         * for the whole row.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            View all;
            TextView titleTv;
            ImageView iconView;

            public MyViewHolder(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                titleTv = (TextView) view.findViewById(R.id.title);
                iconView = (ImageView) view.findViewById(R.id.icon);
            }
        }

    }
}
