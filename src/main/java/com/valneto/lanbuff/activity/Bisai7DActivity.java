/*
 * Runs a scoring screen for a shooting challenge. Players are added through a footer row, and each
 * waiting player can be sent to a challenge screen. Results arriving over EventBus are scored,
 * ranked and listed above the waiting players. One list, mDatas, backs the RecyclerView in the
 * fixed order: header, ranked results, waiting players, add-row footer. HomeAdapter picks each
 * row's type by comparing its position with the sizes of resultBeens and renyuanBeens, so all
 * three collections must always change together. Adding a player also posts it to the server, and
 * focusing the name field looks up a nickname by the typed phone number.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.BisaiRenyuanBean;
import com.valneto.lanbuff.bean.BisaiResult7DBean;
import com.valneto.lanbuff.bean.TouLanJieGuoEventMessage;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Bisai7DActivity extends BaseActivity {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    /**
     * Rows shown by the adapter. Position 0 holds a placeholder for the header and the last
     * position holds a placeholder for the add row. Between them come every BisaiResult7DBean in
     * resultBeens order, then every waiting BisaiRenyuanBean. getItemViewType reads only sizes, so
     * this order must hold after every change.
     */
    private ArrayList<Object> mDatas = new ArrayList<>();
    private Context context;
    private TextView titleTv;

    /**
     * Finished players, kept sorted by the bean's own compareTo. The same objects are mirrored in
     * mDatas and handed on when the challenge is ended.
     */
    private ArrayList<BisaiResult7DBean> resultBeens = new ArrayList<>();
    /**
     * Players added but still without a result. An entry leaves this list when its result arrives
     * or on a long press.
     */
    private ArrayList<BisaiRenyuanBean> renyuanBeens = new ArrayList<>();
    private int ruleId;
    /**
     * Last id handed out. It is incremented before use, so the first player gets 1, and ids are
     * not reused while the activity lives, even after deletions.
     */
    private int renyuanId;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created on the main thread so that network callbacks running elsewhere can post UI
        // updates back to it.
        handler=new Handler();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void setContentView() {
        context = this;
        setContentView(R.layout.activity_add_bi_sai_menber);
        // Paired with the unregister in onDestroy. Without this registration onMessageEvent would
        // never receive results.
        EventBus.getDefault().register(this);
        // Falls back to 0 when the launching intent carries no rule id. The value is only
        // forwarded to the challenge screen for each player.
        ruleId = getIntent().getIntExtra("ruleId", 0);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        titleTv = (TextView) findViewById(R.id.tab_title_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is assigned to mAdapter inline so later notifyDataSetChanged calls reach the
        // same instance the RecyclerView uses.
        mRecyclerView.setAdapter(mAdapter = new HomeAdapter());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL));
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("gameName");
        // The Java literal "\\n" is a backslash followed by n, so this strips that two-character
        // text sequence, not real line breaks.
        titleTv.setText(title.replace("\\n", "") + "");
        // Header and add-row placeholders. With both lists empty the adapter shows only these two
        // rows, typed 0 and 3.
        mDatas.add(new Object());
        mDatas.add(new Object());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void initAction() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onback();
            }
        });

        findViewById(R.id.state_point).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(context, DeviceListActivity.class);
            }
        });
        findViewById(R.id.jieshu_bisai_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SkillsChallengeActivity.class);
                // Hands the current ranked results to the next screen as an intent extra, in their
                // sorted order.
                intent.putExtra("result", resultBeens);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Delivered on the main thread because it edits mDatas and notifies the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouLanJieGuoEventMessage messageEvent) {
        LogUtil.d("jjja", messageEvent.toString());
        LogUtil.d("jjja", "-----" + renyuanBeens.toString());

        BisaiResult7DBean resultBean = (BisaiResult7DBean) messageEvent.getResultBean();
        // Drops results for ids no longer in renyuanBeens. This covers a player deleted by long
        // press while their challenge ran, or a second event for a player already scored.
        if (getRenYuanBeanById(messageEvent.getRenyuanId()) == null) {
            // the player is no longer waiting for a result
            return;
        }
        resultBean.setName(getRenYuanBeanById(messageEvent.getRenyuanId()).getName());
        // The score comes only from the hit/miss list, through jisuanFenshu.
        resultBean.setFenshu(jisuanFenshu(messageEvent.getJieguo()));
        resultBean.setId(messageEvent.getRenyuanId());
        resultBean.setJieguoList(messageEvent.getJieguo());
        // Must run before results are re-inserted. It removes the player row from mDatas and
        // renyuanBeens, so the adapter's size-based typing stays aligned.
        deleteOne(messageEvent.getRenyuanId());
        resultBeens.add(resultBean);
        // Results are rebuilt rather than inserted in place. Every result bean is stripped from
        // mDatas and the freshly sorted list is reinserted at index 1, just after the header, so
        // each row's position equals its rank.
        Collections.sort(resultBeens);
        removeResultBean();
        mDatas.addAll(1, resultBeens);
        LogUtil.d("jjja", "-----");
        LogUtil.d("jjja", mDatas.toString());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Scores a hit/miss list by index: indexes 0-1 are worth 1, 2-3 worth 3, 4-5 worth 4, and
     * every index from 6 up worth 6. Misses score 0, and an empty list scores 0. For example,
     * [true,false,true,true,false,true,true,true] gives 1+3+3+4+6+6 = 23.
     */
    private int jisuanFenshu(List<Boolean> list) {
        int sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i)) {
                if (i <= 1) {
                    sum += 1;
                } else if (i <= 3) {
                    sum += 3;
                } else if (i <= 5) {
                    sum += 4;
                } else {
                    sum += 6;
                }
            }
        }
        return sum;
    }

    /*
     * 删除结果bean
     */
    private void removeResultBean() {
        // Matches are collected first and removed afterwards, because removing from mDatas inside
        // its own for-each loop would throw ConcurrentModificationException.
        List<Object> deleteCaches = new ArrayList<>();
        for (Object data : mDatas) {
            if (data instanceof BisaiResult7DBean) {
                deleteCaches.add(data);
            }
        }
        for (Object data : deleteCaches) {
            mDatas.remove(data);
        }
    }

    /**
     * Linear search over waiting players. Returns null when none has the id, which onMessageEvent
     * uses to reject stale results.
     */
    private BisaiRenyuanBean getRenYuanBeanById(int id) {
        for (BisaiRenyuanBean renyuanBean : renyuanBeens) {
            if (renyuanBean.getId() == id) {
                return renyuanBean;
            }
        }
        return null;
    }

    /**
     * Removes the player with this id from both mDatas and renyuanBeens. If several share the id,
     * only the last match in each list goes. A missing id leaves both lists unchanged. Remembering
     * the match and removing it after the loop avoids modifying a list while iterating it.
     */
    private void deleteOne(int renyuanId) {
        Object deletCache1 = null;
        for (Object data : mDatas) {
            if (data instanceof BisaiRenyuanBean) {
                BisaiRenyuanBean renyuanBean = (BisaiRenyuanBean) data;
                if (renyuanBean.getId() == renyuanId) {
                    deletCache1 = data;
                }
            }

        }
        if (deletCache1 != null) {
            mDatas.remove(deletCache1);
        }

        BisaiRenyuanBean deletCache2 = null;
        for (BisaiRenyuanBean renyuanBean : renyuanBeens) {
            if (renyuanBean.getId() == renyuanId) {
                deletCache2 = renyuanBean;
            }
        }
        if (deletCache2 != null) {
            renyuanBeens.remove(deletCache2);
        }


    }


    private void addOneJieguo() {
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops results from reaching an activity that is being destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The order of the tests matters. The last position is checked first, so the footer
            // wins even when both lists are empty and the size is 2. Example with 2 results and 3
            // players (size 7): 0 header, 1-2 results, 3-5 players, 6 footer.
            int type = 3;
            if (position == mDatas.size() - 1) {
                type = 3;
            } else if (position == 0) {
                type = 0;
            } else if (position <= resultBeens.size()) {
                type = 1;
            } else if (position <= resultBeens.size() + renyuanBeens.size()) {
                type = 2;
            }

            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Each type from getItemViewType maps to its own layout and holder class, and
            // onBindViewHolder casts the holder back by the same type.
            switch (viewType) {
                case 0: {
                    view = LayoutInflater.from(context).inflate(R.layout.item_bisai_header_7d, parent, false);
                    return new MyViewHolder0(view);
                }
                case 1: {
                    view = LayoutInflater.from(context).inflate(R.layout.item_bisai_result_7d, parent, false);
                    return new MyViewHolder1(view);
                }
                case 2: {
                    view = LayoutInflater.from(context).inflate(R.layout.item_bisai_weikaishi, parent, false);
                    return new MyViewHolder2(view);
                }
                case 3: {
                    view = LayoutInflater.from(context).inflate(R.layout.item_bisai_tianjia, parent, false);
                    return new MyViewHolder3(view);
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            LogUtil.d("jjja", "position:" + position);
            switch (getItemViewType(position)) {
                case 0: {

                    break;
                }
                case 1: {
                    final MyViewHolder1 holder1 = (MyViewHolder1) holder;
                    // The row's object is read from mDatas, so the cast only holds while result
                    // beans sit exactly at positions 1 through resultBeens.size().
                    final BisaiResult7DBean resultBean = (BisaiResult7DBean) mDatas.get(position);

                    holder1.tvUname.setText(resultBean.getName());
                    // The header occupies position 0 and results are sorted at the top, so
                    // position 1 is rank 1.
                    holder1.tvPaiming.setText(position + "");
                    holder1.defenTv.setText(resultBean.getFenshu() + "");
                    int d7count = 0;

                    //首先恢复默认
                    for (ImageView view : holder1.imageViews) {
                        view.setImageResource(R.mipmap.challenge_basketball_dark);
                    }
                    // Every hit at index 6 or later is folded into the seventh icon with a count.
                    // For example, a list of 9 with indexes 6 and 8 true lights that icon and
                    // shows "x2".
                    for (int i = 0; i < resultBean.getJieguoList().size(); i++) {
                        if (i >= 6 && resultBean.getJieguoList().get(i)) {
                            d7count++;
                        }
                    }
                    // Both branches set the seventh icon and the count text, so a recycled holder
                    // never keeps a previous row's count.
                    if (d7count == 0) {
                        holder1.d7_count_tv.setText("");
                        holder1.imageViews[6].setImageResource(R.mipmap.challenge_basketball_dark);
                    } else {
                        holder1.imageViews[6].setImageResource(R.mipmap.challenge_basketball_light);
                        holder1.d7_count_tv.setText("x" + d7count);
                    }
                    // Indexes 0-5 map one-to-one onto the first six icons. Any later indexes were
                    // already counted into the seventh icon.
                    for (int i = 0; i < resultBean.getJieguoList().size(); i++) {
                        if (i <= 5) {
                            if (resultBean.getJieguoList().get(i)) {
                                holder1.imageViews[i].setImageResource(R.mipmap.challenge_basketball_light);
                            } else {
                                holder1.imageViews[i].setImageResource(R.mipmap.challenge_basketball_dark);
                            }
                        }
                    }

                    holder1.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new AlertDialog.Builder(context).setTitle("确定要删除么？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Finds the result by id to remove it from
                                            // resultBeens, while mDatas drops the bound object by
                                            // reference, keeping both lists in step. The player
                                            // does not return to the waiting list.
                                            BisaiResult7DBean deletCach = null;
                                            for (BisaiResult7DBean resultBeen : resultBeens) {
                                                if (resultBeen.getId() == resultBean.getId()) {
                                                    deletCach = resultBeen;
                                                }
                                            }
                                            resultBeens.remove(deletCach);
                                            mDatas.remove(resultBean);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();

                            return true;
                        }
                    });
                    break;
                }
                case 2: {
                    MyViewHolder2 holder2 = (MyViewHolder2) holder;
                    final BisaiRenyuanBean renyuanBean = (BisaiRenyuanBean) mDatas.get(position);
                    // Serial number among waiting players. With 2 results, the first player sits
                    // at position 3, giving 1, and only that row shows the divider above it.
                    int xuhao = position - resultBeens.size();
                    if (xuhao == 1) {
                        holder2.fengexian.setVisibility(View.VISIBLE);
                    } else {
                        holder2.fengexian.setVisibility(View.GONE);
                    }
                    holder2.uname.setText(xuhao + "  " + renyuanBean.getName());
                    holder2.phoneNum.setText(renyuanBean.getPhoneNum());
                    holder2.start_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bu = new Bundle();
                            // onMessageEvent later matches incoming results against this same id.
                            bu.putInt("renyuanId", renyuanBean.getId());
                            bu.putString("name", renyuanBean.getName());
                            bu.putString("name", renyuanBean.getName());
                            bu.putInt("ruleId", ruleId);
                            ActivityUtil.startActivity(context, LanShenJiaChiFor7DActivity.class, bu);
                        }
                    });
                    holder2.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // Deleted without confirmation from both lists. A result that arrives
                            // later for this id is then dropped by onMessageEvent.
                            mDatas.remove(renyuanBean);
                            renyuanBeens.remove(renyuanBean);
                            mAdapter.notifyDataSetChanged();
                            return true;
                        }
                    });
                    break;
                }
                case 3: {
                    final MyViewHolder3 holder3 = (MyViewHolder3) holder;
                    holder3.add_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name and phone are taken as typed, with no check, so empty
                            // fields produce a player with empty text.
                            BisaiRenyuanBean bean = new BisaiRenyuanBean();
                            bean.setName(holder3.uname_edi.getText().toString());
                            bean.setPhoneNum(holder3.phone_num_edi.getText().toString());
                            // Incremented before assignment, so each new player gets the next
                            // unused id.
                            renyuanId++;
                            bean.setId(renyuanId);
                            renyuanBeens.add(bean);

                            LogUtil.d("jjja", "renyuanBeens:" + renyuanBeens.toString());

                            // Inserted just before the footer placeholder, which keeps the footer
                            // last as getItemViewType requires.
                            mDatas.add(mDatas.size() - 1, bean);
                            LogUtil.d("jjja", mDatas.toString());

                            mAdapter.notifyDataSetChanged();
                            // Fire-and-forget server call. The local lists are already updated
                            // before it, the response body is read and discarded, and errors are
                            // only logged, so the row stays even when the request fails.
                            OkHttpUtils.post().url("https://api.sample-app.example/basket/demo/addUser").
                                    addParams("userId", SharePrefUtil.getStr("userId")).
                                    addParams("version", Utils.getVersionName()).
                                    addParams("phone", SharePrefUtil.getStr("phone")).
                                    addParams("device", Utils.getDeviceId()).
                                    addParams("phone", holder3.phone_num_edi.getText().toString()).
                                    addParams("userName", holder3.uname_edi.getText().toString()).
                                    addParams("gameId", getIntent().getStringExtra("gameId"))
                                    .build().execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(final Response response, int id) throws Exception {
                                    response.body().string();
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtil.d("jjjares:", "onError");
                                }

                                @Override
                                public void onResponse(Object response, int id) {

                                }
                            });

                            // Clearing happens only after the request parameters above have read
                            // these fields, so the cleared values are not what gets sent.
                            holder3.uname_edi.setText("");
                            holder3.phone_num_edi.setText("");
                        }
                    });
                    holder3.uname_edi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            // When the name field gains focus, looks up the phone number typed so
                            // far and prefills the name with the returned nickname.
                            if (hasFocus) {
                                OkHttpUtils.post().url("https://api.sample-app.example/basket/queryUserInfoByPhone").
                                        addParams("userId", SharePrefUtil.getStr("userId")).
                                        addParams("version", Utils.getVersionName()).
                                        addParams("phone", SharePrefUtil.getStr("phone")).
                                        addParams("device", Utils.getDeviceId()).
                                        addParams("phone", holder3.phone_num_edi.getText().toString())
                                        .build().execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(final Response response, int id) throws Exception {

                                        // read and parsed here, before the response is closed
                                        String result = null;
                                        // A failed read leaves result null. The null check on
                                        // jsonObject below keeps the UI update from running in
                                        // that case.
                                        try {
                                            result = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        final JSONObject jsonObject = JSON.parseObject(result);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only a response with status 1 and a data object
                                                // changes the field. Anything else leaves whatever
                                                // the user typed.
                                                if (jsonObject != null && jsonObject.getIntValue("status") == 1) {
                                                    JSONObject data = jsonObject.getJSONObject("data");
                                                    if (data != null) {
                                                        holder3.uname_edi.setText(data.getString("nick") + "");
                                                    }
                                                }
                                            }
                                        });

                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtil.d("jjjares:", "onError");
                                    }

                                    @Override
                                    public void onResponse(Object response, int id) {

                                    }
                                });
                            }
                        }
                    });
                    break;
                }
            }

        }

        @Override
        public int getItemCount() {
            LogUtil.d("jjja", "getItemCount:" + mDatas.size());
            // The count comes straight from mDatas, including both placeholders, so an empty
            // screen still has two rows.
            return mDatas.size();

        }

        /**
         * Holds seven icons. The first six show the hits at indexes 0-5, and the seventh stands
         * for all later entries together with the count text.
         */
        class MyViewHolder1 extends RecyclerView.ViewHolder {
            private TextView tvUname;
            private ImageView[] imageViews = new ImageView[7];
            private TextView defenTv;
            private TextView d7_count_tv;
            private TextView tvPaiming;
            View all;

            public MyViewHolder1(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                tvPaiming = (TextView) view.findViewById(R.id.tv_paiming);
                tvUname = (TextView) view
                        .findViewById(R.id.tv_uname);
                imageViews[0] = (ImageView) view.findViewById(R.id.d1);
                imageViews[1] = (ImageView) view.findViewById(R.id.d2);
                imageViews[2] = (ImageView) view.findViewById(R.id.d3);
                imageViews[3] = (ImageView) view.findViewById(R.id.d4);
                imageViews[4] = (ImageView) view.findViewById(R.id.d5);
                imageViews[5] = (ImageView) view.findViewById(R.id.d6);
                imageViews[6] = (ImageView) view.findViewById(R.id.d7);
                defenTv = (TextView) view.findViewById(R.id.defen);
                d7_count_tv = (TextView) view.findViewById(R.id.d7_count);

            }

        }

        /**
         * fengexian is a divider that onBindViewHolder shows only above the first waiting player.
         */
        class MyViewHolder2 extends RecyclerView.ViewHolder {
            View all;
            private TextView uname;
            private TextView phoneNum;
            private View fengexian;
            private Button start_btn;

            public MyViewHolder2(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                uname = (TextView) view.findViewById(R.id.uname);
                phoneNum = (TextView) view.findViewById(R.id.phone_num);
                start_btn = (Button) view.findViewById(R.id.start_btn);
                fengexian = view.findViewById(R.id.fengexian);

            }

        }

        /**
         * Footer row holding the inputs for a new player. Its listeners are reattached each time
         * it is bound.
         */
        class MyViewHolder3 extends RecyclerView.ViewHolder {
            EditText uname_edi;
            EditText phone_num_edi;
            Button add_btn;

            public MyViewHolder3(View view) {
                super(view);
                uname_edi = (EditText) view.findViewById(R.id.uname_edi);
                phone_num_edi = (EditText) view.findViewById(R.id.phone_num_edi);
                add_btn = (Button) view.findViewById(R.id.add_btn);

            }

        }

        class MyViewHolder0 extends RecyclerView.ViewHolder {
            View all;

            public MyViewHolder0(View view) {
                super(view);
                all = view.findViewById(R.id.all);
            }

        }
    }


    @Override
    public void onBackPressed() {
        onback();
    }

    public void onback() {
        // finish runs only on the positive button. The negative button just dismisses the dialog,
        // and the lists stay as they are.
        new AlertDialog.Builder(context).setTitle("确定要退出么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Bisai7DActivity.this.finish();
                    }
                }).setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

}
