/*
 * Runs a shooting contest screen whose list shows a header, the finished results, the players
 * still waiting to shoot, and a form row for adding a player. Adding a player puts a
 * BisaiRenyuanBean into renyuanBeens, inserts it into mDatas just before the form, and posts it to
 * the server. A player's start button opens LanShenJiaChiForWangFanActivity, and the outcome comes
 * back as a TouLanJieGuoEventMessage over EventBus, which moves that player from the waiting lists
 * into the sorted results. mDatas, resultBeens and renyuanBeens are shared state that every change
 * must keep in step, because HomeAdapter derives row types from the sizes of the last two.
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BisaiForWangFanActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Rows of the list in display order. Index 0 and the last index hold plain Object placeholders
     * for the header and the add form, with result beans and then player beans between them. The
     * adapter reads positions straight from this list, so its order must match the sizes of
     * resultBeens and renyuanBeens.
     */
    private ArrayList<Object> mDatas = new ArrayList<>();
    private Context context;
    private TextView titleTv;
    private Handler handler;
    /**
     * Rule id from the starting intent, 0 when the extra is absent; it is only forwarded to the
     * shooting screen through the start button.
     */
    private int ruleId;

    /**
     * Finished players, re-sorted by the bean's natural ordering after each new result; this is
     * also the list handed to the ranking screen.
     */
    private ArrayList<BisaiResult7DBean> resultBeens = new ArrayList<>();
    /**
     * Players added through the form who have no result yet; an incoming result is accepted only
     * for an id found here.
     */
    private ArrayList<BisaiRenyuanBean> renyuanBeens = new ArrayList<>();
    /**
     * Counter for player ids; it is incremented before use, so the first player added gets 1 and
     * ids stay distinct within this screen.
     */
    private int renyuanId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with no looper argument on the main thread, so runnables posted to it from
        // network callbacks run on the main thread and may touch views.
        handler = new Handler();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public void setContentView() {
        context = this;
        setContentView(R.layout.activity_add_bi_sai_menber);

        // Pairs with the unregister in onDestroy; EventBus keeps a reference to registered
        // subscribers until they unregister.
        EventBus.getDefault().register(this);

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
        // The adapter is created here, so initData, which notifies it, must run after this method.
        mRecyclerView.setAdapter(mAdapter = new HomeAdapter());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.BLUE);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("gameName");
        // getStringExtra returns null when the extra is missing, so the caller has to supply
        // gameName. The replace removes the two-character sequence backslash followed by n, not a
        // real newline.
        titleTv.setText(title.replace("\\n", ""));

        // The two placeholders become the header row (position 0) and the add-form row (last
        // position). Every later insert goes between them, so they must exist before any player or
        // result is added.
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
        // Opens the device list screen; nothing is passed along.
        findViewById(R.id.state_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.startActivity(context, DeviceListActivity.class);
            }
        });

        findViewById(R.id.jieshu_bisai_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The results travel through putExtra's Serializable overload, so the list and its
                // elements are serialized into the intent as sorted at the moment of the click.
                Intent intent = new Intent(context, Paihangbang4wangfanActivity.class);
                intent.putExtra("result", resultBeens);
                context.startActivity(intent);
            }
        });

    }


    /**
     * Runs on the main thread, so it can change the lists and notify the adapter directly. A
     * result whose id is no longer in renyuanBeens is dropped by the check below, so a player
     * removed by long press, or a second event for a player already scored, leaves the list
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouLanJieGuoEventMessage event) {
        LogUtil.d("jjja", event.toString());

        LogUtil.d("jjja", "-----" + renyuanBeens.toString());


        // The event carries an untyped bean, and the cast requires the sender to have filled it
        // with a BisaiResult7DBean.
        BisaiResult7DBean resultBean = (BisaiResult7DBean) event.getResultBean();

        if (getRenYuanBeanById(event.getRenyuanId()) == null) {
            // the player is no longer waiting for a result
            return;
        }
        // Name and id come from the local player record rather than from the event, so the row
        // shows the name that was entered in the form.
        resultBean.setName(getRenYuanBeanById(event.getRenyuanId()).getName());
        resultBean.setId(event.getRenyuanId());
        resultBean.setJieguoList(event.getJieguo());

        // Must come after the name lookup above, because it removes the player from renyuanBeens
        // and mDatas.
        deleteOne(event.getRenyuanId());

        resultBeens.add(resultBean);
        // The rank shown for each row is its position after this sort.
        Collections.sort(resultBeens);

        // All result rows are stripped and the whole sorted list is reinserted at index 1, right
        // after the header. Example: mDatas [header, A, P1, P2, form] with a new result B for P1
        // that sorts first becomes [header, A, P2, form], then [header, P2, form], then [header,
        // B, A, P2, form].
        removeResultBean();

        mDatas.addAll(1, resultBeens);

        LogUtil.d("jjja", "-----");
        LogUtil.d("jjja", mDatas.toString());

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Scores shot outcomes by their position. A hit on shot 1 or 2 is worth 1, on shot 3 or 4 it
     * is worth 3, on shot 5 or 6 it is worth 4, and on any later shot it is worth 6. Example: hit,
     * miss, hit, miss, miss, miss, hit gives 1 + 3 + 6 = 10, and an empty list gives 0.
     */
    private int jisuanFenshu(List<Boolean> jieguo) {
        int fenshu = 0;

        Boolean touzhong;
        for (int i = 0; i < jieguo.size(); i++) {
            touzhong = jieguo.get(i);

            if (touzhong) {
                if (i <= 1) {
                    fenshu++;
                } else if (i <= 3) {
                    fenshu += 3;
                } else if (i <= 5) {
                    fenshu += 4;
                } else {
                    fenshu += 6;
                }
            }
        }

        return fenshu;
    }


    /**
     * Removes every BisaiResult7DBean from mDatas. Matches are gathered first and removed in a
     * second loop, because removing inside the for-each over the same ArrayList would throw
     * ConcurrentModificationException.
     */
    private void removeResultBean() {
        List<Object> deleteCaches = new ArrayList<>();

        for (Object bene : mDatas) {
            if (bene instanceof BisaiResult7DBean) {
                deleteCaches.add(bene);
            }
        }
        for (Object deleteCach : deleteCaches) {
            mDatas.remove(deleteCach);
        }

    }

    /**
     * Searches the waiting players in order and returns the first with the id, or null when none
     * matches, which onMessageEvent treats as a stale result.
     */
    private BisaiRenyuanBean getRenYuanBeanById(int renyuanId) {
        for (BisaiRenyuanBean bene : renyuanBeens) {
            if (bene.getId() == renyuanId) {
                return bene;
            }
        }
        return null;
    }

    /**
     * Removes the player with this id from both mDatas and renyuanBeens, keeping the two in step
     * so the adapter's size-based row types stay right. Each loop keeps the last match it finds,
     * and an unknown id leaves both lists unchanged.
     */
    private void deleteOne(int renyuanId) {

        Object deletCache1 = null;
        for (Object bene : mDatas) {
            if (bene instanceof BisaiRenyuanBean) {
                BisaiRenyuanBean renyuanBean = ((BisaiRenyuanBean) bene);

                if (renyuanBean.getId() == renyuanId) {
                    deletCache1 = bene;
                }
            }
        }

        if (deletCache1 != null) {
            mDatas.remove(deletCache1);
        }

        BisaiRenyuanBean deletCache2 = null;
        for (BisaiRenyuanBean bene : renyuanBeens) {
            if (bene.getId() == renyuanId) {
                deletCache2 = bene;
            }
        }
        if (deletCache2 != null) {
            renyuanBeens.remove(deletCache2);
        }

    }

    private void addOneJieguo() {

    }


    /**
     * Reads mDatas directly, and every handler that changes the lists calls notifyDataSetChanged,
     * so all rows are rebound after each change.
     */
    class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        // header, then results, then pending players; the last row is the add form
        @Override
        public int getItemViewType(int position) {
            // The last-position test comes first, so with no results and no players (two rows)
            // position 1 is the form. Example: with 1 result and 2 players there are 5 rows: 0 is
            // the header, 1 is the result, 2 and 3 are players, and 4 is the form.
            if (position == mDatas.size() - 1) {
                return 3;
            } else if (position == 0) {
                return 0;
            } else if (position <= resultBeens.size()) {
                return 1;
            } else if (position <= resultBeens.size() + renyuanBeens.size()) {
                return 2;
            }
            return 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType only returns 0 to 3, so each value reaches a case that builds a
            // holder.
            RecyclerView.ViewHolder holder = null;
            switch (viewType) {
                case 0:
                    holder = new MyViewHolder0(LayoutInflater.from(context).inflate(R.layout.item_bisai_header_wf, parent, false));
                    break;
                case 1:
                    holder = new MyViewHolder1(LayoutInflater.from(context).inflate(R.layout.item_bisai_result_wf, parent, false));
                    break;
                case 2:
                    holder = new MyViewHolder2(LayoutInflater.from(context).inflate(R.layout.item_bisai_weikaishi, parent, false));
                    break;
                case 3:
                    holder = new MyViewHolder3(LayoutInflater.from(context).inflate(R.layout.item_bisai_tianjia, parent, false));
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            LogUtil.d("jjja", "position:" + position);
            // There is no case 0 because the header row has nothing to bind.
            switch (getItemViewType(position)) {
                case 1:
                    final MyViewHolder1 holder1 = (MyViewHolder1) holder;
                    final BisaiResult7DBean resultBean = (BisaiResult7DBean) mDatas.get(position);

                    holder1.tvUname.setText(resultBean.getName());
                    // The header takes position 0 and results are kept sorted, so the position is
                    // the rank and the first result shows 1.
                    holder1.tvPaiming.setText("" + position);
                    holder1.defenTv.setText("" + resultBean.getFenshu());
                    holder1.yongshiTv.setText("" + resultBean.getYongshi());

                    // Holders are recycled, so all ten ball images are reset to hidden and dark
                    // before this row's shots are drawn; otherwise balls left over from another
                    // result would still show.
                    for (ImageView imageView : holder1.balls_h0) {
                        imageView.setImageResource(R.mipmap.challenge_basketball_dark);
                        imageView.setVisibility(View.INVISIBLE);
                    }
                    for (ImageView imageView : holder1.balls_h1) {
                        imageView.setImageResource(R.mipmap.challenge_basketball_dark);
                        imageView.setVisibility(View.INVISIBLE);
                    }

                    int currentHang = 0;
                    int diyihangNum = 0;
                    boolean touzhong;

                    // the first row ends after the first hit or the fifth shot
                    for (int i = 0; i < resultBean.getJieguoList().size(); i++) {
                        touzhong = (Boolean) resultBean.getJieguoList().get(i);

                        if (currentHang == 0) {
                            holder1.balls_h0[i].setVisibility(View.VISIBLE);
                            if (touzhong) {
                                holder1.balls_h0[i].setImageResource(R.mipmap.challenge_basketball_light);
                            } else {
                                holder1.balls_h0[i].setImageResource(R.mipmap.challenge_basketball_dark);
                            }

                            if (touzhong || i == 4) {
                                currentHang = 1;
                                // diyihangNum is the number of shots in the first row and shifts
                                // later indexes back to 0 in the second row. Example: miss, miss,
                                // hit, hit, miss switches rows at i = 2 with diyihangNum 3, so
                                // shot 4 lights balls_h1[0] and shot 5 shows balls_h1[1] dark;
                                // five straight misses fill the first row and switch rows at i =
                                // 4.
                                diyihangNum = i + 1;
                            }
                        } else if (currentHang == 1) {
                            holder1.balls_h1[i - diyihangNum].setVisibility(View.VISIBLE);
                            if (touzhong) {
                                holder1.balls_h1[i - diyihangNum].setImageResource(R.mipmap.challenge_basketball_light);
                            } else {
                                holder1.balls_h1[i - diyihangNum].setImageResource(R.mipmap.challenge_basketball_dark);
                            }
                        }
                    }

                    // A long press asks for confirmation first. The confirm handler removes the
                    // bean by id from resultBeens and by reference from mDatas, so both lists
                    // shrink by one and the ranks below move up by one.
                    holder1.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new android.app.AlertDialog.Builder(context)
                                    .setTitle("确定要删除么？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            BisaiResult7DBean deletCach = null;
                                            for (BisaiResult7DBean bene : resultBeens) {
                                                if (bene.getId() == resultBean.getId()) {
                                                    deletCach = bene;
                                                }
                                            }
                                            resultBeens.remove(deletCach);
                                            mDatas.remove(resultBean);

                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    dialog.dismiss();
                                }
                            }).create().show();
                            return true;
                        }
                    });
                    break;
                case 2:
                    MyViewHolder2 holder2 = (MyViewHolder2) holder;
                    final BisaiRenyuanBean renyuanBean = (BisaiRenyuanBean) mDatas.get(position);

                    // Number shown before the player's name: the position minus the result count,
                    // so the first waiting player is 1. Example: with 2 results, the player at
                    // position 3 gets 1 and is the only one whose divider is visible.
                    int xuhao = position - resultBeens.size();
                    if (xuhao == 1) {
                        holder2.fengexian.setVisibility(View.VISIBLE);
                    } else {
                        holder2.fengexian.setVisibility(View.GONE);
                    }

                    holder2.uname.setText(xuhao + "  " + renyuanBean.getName());
                    holder2.phoneNum.setText(renyuanBean.getPhoneNum());

                    // Starting a player only opens the shooting screen. The player stays in the
                    // waiting list until a result event with the same id arrives.
                    holder2.start_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bu = new Bundle();
                            bu.putInt("renyuanId", renyuanBean.getId());
                            bu.putString("name", renyuanBean.getName());
                            bu.putString("name", renyuanBean.getName());
                            bu.putInt("ruleId", ruleId);
                            ActivityUtil.startActivity(context, LanShenJiaChiForWangFanActivity.class, bu);
                        }
                    });

                    // A long press removes a waiting player at once, without a dialog, from both
                    // lists; a later result for that id is then ignored by onMessageEvent.
                    holder2.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {

                            mDatas.remove(renyuanBean);
                            renyuanBeens.remove(renyuanBean);

                            mAdapter.notifyDataSetChanged();

                            return true;
                        }
                    });
                    break;
                case 3:
                    final MyViewHolder3 holder3 = (MyViewHolder3) holder;

                    holder3.add_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The player is added locally before the server request and whatever
                            // its outcome. The reply body is read and discarded, and failures are
                            // only logged, so the list never depends on the request.
                            BisaiRenyuanBean bean = new BisaiRenyuanBean();
                            bean.setName(holder3.uname_edi.getText().toString());
                            bean.setPhoneNum(holder3.phone_num_edi.getText().toString());
                            renyuanId++;
                            bean.setId(renyuanId);

                            renyuanBeens.add(bean);

                            LogUtil.d("jjja", "renyuanBeens:" + renyuanBeens.toString());

                            // Inserting at size - 1 keeps the form as the last row; since all
                            // results come before all players, the new player lands at the end of
                            // the waiting block.
                            mDatas.add(mDatas.size() - 1, bean);

                            LogUtil.d("jjja", mDatas.toString());

                            mAdapter.notifyDataSetChanged();


                            OkHttpUtils.post()
                                    .url("https://api.basketapp.example/basket/demo/addUser")
                                    .addParams("userId", SharePrefUtil.getStr("userId"))
                                    .addParams("version", Utils.getVersionName())
                                    .addParams("phone", SharePrefUtil.getStr("phone"))
                                    .addParams("device", Utils.getDeviceId())

                                    .addParams("phone", holder3.phone_num_edi.getText().toString())
                                    .addParams("userName", holder3.uname_edi.getText().toString())
                                    .addParams("gameId", getIntent().getStringExtra("gameId"))

                                    .build()
                                    .execute(new com.zhy.http.okhttp.callback.Callback() {
                                        @Override
                                        public Object parseNetworkResponse(Response response, int id) throws Exception {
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
                            // The fields are cleared only after the request has been built,
                            // because the request parameters read the typed name and phone when it
                            // is built; clearing earlier would send empty values.
                            holder3.uname_edi.setText("");
                            holder3.phone_num_edi.setText("");
                        }
                    });
                    // Each time the name field gains focus, the phone typed so far is sent to the
                    // server. On a reply with status 1 and a data object, the name field is filled
                    // with its nick, so typing the phone first lets a known user's name fill in.
                    holder3.uname_edi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                OkHttpUtils.post()
                                        .url("https://api.basketapp.example/basket/queryUserInfoByPhone")
                                        .addParams("userId", SharePrefUtil.getStr("userId"))
                                        .addParams("version", Utils.getVersionName())
                                        .addParams("phone", SharePrefUtil.getStr("phone"))
                                        .addParams("device", Utils.getDeviceId())

                                        .addParams("phone", holder3.phone_num_edi.getText().toString())

                                        .build()
                                        .execute(new com.zhy.http.okhttp.callback.Callback() {
                                            @Override
                                            public Object parseNetworkResponse(final Response response, int id) throws Exception {

                                                // read and parsed here, before the response is closed
                                                String result = null;
                                                try {
                                                    result = response.body().string();
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                }
                                                final JSONObject jsonObject = JSON.parseObject(result);
                                                // parseNetworkResponse runs off the main thread, so
                                                // the view update is posted through handler to run
                                                // on the main thread.
                                                handler.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (jsonObject != null && jsonObject.getIntValue("status") == 1) {
                                                            JSONObject data = jsonObject.getJSONObject("data");
                                                            if (data != null) {
                                                                holder3.uname_edi.setText("" + data.getString("nick"));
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

        @Override
        public int getItemCount() {
            // Counts the whole mixed list including both placeholders, so once initData has run it
            // is never below 2.
            LogUtil.d("jjja", "getItemCount:" + mDatas.size());
            return mDatas.size();
        }

        class MyViewHolder3 extends RecyclerView.ViewHolder {
            EditText phone_num_edi;
            EditText uname_edi;
            Button add_btn;

            public MyViewHolder3(View view) {
                super(view);
                uname_edi = (EditText) view.findViewById(R.id.uname_edi);
                phone_num_edi = (EditText) view.findViewById(R.id.phone_num_edi);
                add_btn = (Button) view.findViewById(R.id.add_btn);
            }
        }

        class MyViewHolder2 extends RecyclerView.ViewHolder {
            View all;
            private TextView uname;
            private TextView phoneNum;
            private Button start_btn;
            private View fengexian;

            public MyViewHolder2(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                uname = (TextView) view.findViewById(R.id.uname);
                phoneNum = (TextView) view.findViewById(R.id.phone_num);
                start_btn = (Button) view.findViewById(R.id.start_btn);
                fengexian = view.findViewById(R.id.fengexian);
            }
        }

        class MyViewHolder1 extends RecyclerView.ViewHolder {
            View all;
            private TextView tvPaiming, tvUname;
            private TextView defenTv, yongshiTv;
            /**
             * Five ball slots per row; onBindViewHolder spreads a result's shots over these two
             * rows.
             */
            private ImageView[] balls_h0 = new ImageView[5];
            private ImageView[] balls_h1 = new ImageView[5];

            public MyViewHolder1(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                tvPaiming = (TextView) view.findViewById(R.id.tv_paiming);
                tvUname = (TextView) view.findViewById(R.id.tv_uname);
                balls_h0[0] = (ImageView) view.findViewById(R.id.h0_d0);
                balls_h0[1] = (ImageView) view.findViewById(R.id.h0_d1);
                balls_h0[2] = (ImageView) view.findViewById(R.id.h0_d2);
                balls_h0[3] = (ImageView) view.findViewById(R.id.h0_d3);
                balls_h0[4] = (ImageView) view.findViewById(R.id.h0_d4);
                balls_h1[0] = (ImageView) view.findViewById(R.id.h1_d0);
                balls_h1[1] = (ImageView) view.findViewById(R.id.h1_d1);
                balls_h1[2] = (ImageView) view.findViewById(R.id.h1_d2);
                balls_h1[3] = (ImageView) view.findViewById(R.id.h1_d3);
                balls_h1[4] = (ImageView) view.findViewById(R.id.h1_d4);
                yongshiTv = (TextView) view.findViewById(R.id.yongshi);
                defenTv = (TextView) view.findViewById(R.id.defen);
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
    protected void onDestroy() {
        // Pairs with the register call in setContentView, so this screen stops receiving result
        // events once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A back press goes through the same confirmation as the back button instead of closing right
     * away.
     */
    public void onBackPressed() {
        onback();
    }

    /**
     * Finishes only on the positive button; the negative button just closes the dialog, and the
     * screen keeps its lists.
     */
    public void onback() {
        new android.app.AlertDialog.Builder(context)
                .setTitle("确定要退出么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                dialog.dismiss();
            }
        }).create().show();


    }


}
