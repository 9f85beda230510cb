/*
 * Runs a shooting match on one screen: players are added to a list, each one is sent off to shoot,
 * and their results come back and are shown ranked above the players still waiting. The list is a
 * single mDatas list laid out as header, sorted results, pending players, then an add row, and
 * HomeAdapter turns those positions into row types by counting resultBeens and renyuanBeens. Any
 * change must keep mDatas, resultBeens and renyuanBeens in step, because the row types are
 * computed from the sizes of the latter two rather than from the objects themselves. Results
 * arrive as EventBus messages on the main thread, and the finish button hands the collected
 * results to PointChallengeActivity.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.BisaiRenyuanBean;
import com.valneto.lanbuff.bean.BisaiResult6DBean;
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

/**
 * The base class drives the lifecycle through setContentView, initTitle, initView, initData and
 * initAction; this class registers for EventBus in the first and unregisters in onDestroy.
 */
public class Bisai6DActivity extends BaseActivity {

    private Context context;

    /**
     * Holds the adapter rows in the order header placeholder, result beans, player beans, add-row
     * placeholder, so its size is always resultBeens.size() + renyuanBeens.size() + 2.
     */
    private List<Object> mDatas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private HomeAdapter mAdapter;
    /**
     * Read from the launching intent with a default of 0, then forwarded both to the shooting
     * screen and to the finish screen.
     */
    private int ruleId;
    private Handler handler;
    /**
     * Results received so far, kept sorted by the bean's own compareTo; the same instances are
     * also stored in mDatas right after the header.
     */
    private ArrayList<BisaiResult6DBean> resultBeens=new ArrayList<>();
    private TextView titleTv;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Counter for local player ids; it starts at 0 and is incremented before use, so the first
     * added player gets id 1.
     */
    private int renyuanId;
    /**
     * Players added but still without a result; onMessageEvent looks results up here by id and
     * drops a player once its result arrives.
     */
    private List<BisaiRenyuanBean> renyuanBeens=new ArrayList<>();

    @Override
    public void setContentView() {
        context = this;
        // Created on the main thread, so runnables posted to it from network callbacks run on the
        // UI thread.
        handler = new Handler();
        setContentView(R.layout.activity_add_bi_sai_menber);
        // Registration must be balanced by the unregister in onDestroy, otherwise the bus keeps a
        // reference to the finished activity.
        EventBus.getDefault().register(this);
        ruleId = getIntent().getIntExtra("ruleId", 0);
    }

    @Override
    public void initTitle() {


    }

    @Override
    public void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
        mSwipeRefreshLayout= (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created here but stays empty until initData adds the two placeholder
        // rows.
        mRecyclerView.setAdapter(mAdapter = new HomeAdapter());
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL));
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED,Color.BLUE);
        titleTv = (TextView) findViewById(R.id.tab_title_tv);
    }

    @Override
    public void initData() {
        String title = getIntent().getStringExtra("gameName");
        // The "gameName" extra is required, since a missing one gives null and replace throws. The
        // call strips the two-character sequence backslash-n, not real line breaks.
        titleTv.setText(title.replace("\\n", ""));

        // Placeholder for the header row at position 0; its contents are never read, only its
        // position matters.
        mDatas.add(new Object());

        // Placeholder for the add row; it must stay last, because new players are inserted at size
        // - 1 and getItemViewType treats the last position as the add row.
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
        findViewById(R.id.jieshu_bisai_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PointChallengeActivity.class);
                // The ArrayList goes as a Serializable extra, so the result beans must be
                // serializable when the intent is delivered.
                intent.putExtra("result", resultBeens);
                intent.putExtra("ruleId",ruleId);
                context.startActivity(intent);
            }
        });

    }


    /**
     * Called on the main thread for each result posted to the bus, so it may change mDatas and
     * notify the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(TouLanJieGuoEventMessage message) {
        LogUtil.d("jjja", message.toString());
        // The message's result must be a BisaiResult6DBean, otherwise this cast throws
        // ClassCastException.
        BisaiResult6DBean resultBean = (BisaiResult6DBean) message.getResultBean();
        LogUtil.d("jjja", "-----"+renyuanBeens.toString());
        if (getRenYuanBeanById(message.getRenyuanId()) == null) {
            // the player is no longer waiting for a result
            return;
        }
        // The result takes the player's name before deleteOne removes that player from
        // renyuanBeens, after which the lookup would return null.
        resultBean.setName(getRenYuanBeanById(message.getRenyuanId()).getName());
        // Removing the player from both lists first keeps the sizes that getItemViewType relies on
        // consistent with the rows about to be rebuilt.
        deleteOne(message.getRenyuanId());
        resultBeens.add(resultBean);
        // Sorting can move the new result anywhere in the list, so the whole block of result rows
        // is rebuilt rather than one row inserted.
        Collections.sort(resultBeens);
        removeResultBean();
        // Reinserting at index 1 puts the sorted results directly after the header. For example,
        // with 2 results and 3 players, positions 1 and 2 become results, 3 to 5 players, and 6
        // the add row.
        mDatas.addAll(1,resultBeens);
        LogUtil.d("jjja", "-----");
        LogUtil.d("jjja", mDatas.toString());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Adds up points for the true entries by index: indices 0 and 1 give 1 point, 2 and 3 give 3,
     * 4 and 5 give 4, and 6 onward give 6. For example, [true, false, true, false, false, true]
     * scores 1 + 3 + 4 = 8, and an empty list scores 0.
     */
    private int jisuanFenshu(List<Boolean> dianhong) {
        int fenshu = 0;
        for (int i = 0; i < dianhong.size(); i++) {
            if (dianhong.get(i)) {
                if (i <= 1) {
                    fenshu = fenshu + 1;
                } else if (i <= 3) {
                    fenshu = fenshu + 3;
                } else if (i <= 5) {
                    fenshu = fenshu + 4;
                } else {
                    fenshu = fenshu + 6;
                }
            }
        }
        return fenshu;
    }

    /**
     * Removes every result bean from mDatas so onMessageEvent can reinsert them in sorted order.
     * Matches are gathered first and removed in a second loop, because removing during the
     * for-each loop would throw ConcurrentModificationException.
     */
    private void removeResultBean() {
        List<Object> deleteCaches = new ArrayList<>();
        for (Object mData : mDatas) {
            if (mData instanceof BisaiResult6DBean) {
                deleteCaches.add(mData);
            }
        }
        for (Object deleteCach : deleteCaches) {
            mDatas.remove(deleteCach);
        }
    }

    /**
     * Returns the first player in renyuanBeens with this id, or null when none is waiting with
     * that id.
     */
    private BisaiRenyuanBean getRenYuanBeanById(int id) {
        for (BisaiRenyuanBean bisaiRenyuanBean : renyuanBeens) {
            if (bisaiRenyuanBean.getId() == id) {
                return bisaiRenyuanBean;
            }
        }
        return null;
    }
    /**
     * Removes the player with this id from mDatas and from renyuanBeens, each time using the last
     * match found. It removes after each scan to avoid changing a list while iterating over it,
     * and does nothing if the id is absent.
     */
    private void deleteOne(int id) {
        Object deletCache1=null;
        for (Object mData : mDatas) {
            if (mData instanceof BisaiRenyuanBean) {
              BisaiRenyuanBean bean= (BisaiRenyuanBean) mData;
                if (bean.getId()==id){
                    deletCache1=mData;
                }
            }
        }
        if (deletCache1!=null){
            mDatas.remove(deletCache1);
        }
        BisaiRenyuanBean deleteCache=null;
        for (BisaiRenyuanBean renyuanBeen : renyuanBeens) {
            if (renyuanBeen.getId()==id){
                deleteCache=renyuanBeen;
            }
        }
        if (deleteCache!=null) {
            renyuanBeens.remove(deleteCache);
        }
    }
    private void addOneJieguo(){
    }

    /**
     * Renders mDatas with four row types: 0 header, 1 result, 2 pending player and 3 add row.
     */
    class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // Rows: header, results, pending players, then the add row at the end
        @Override
        public int getItemViewType(int position) {
            // The checks run in order: the last position is the add row first, so it wins even
            // when the list holds only the two placeholders and positions 0 and 1 are header and
            // add row.
            int type=3;
            if (position==mDatas.size()-1){
                type=3;
            } else if (position==0){
                  type=0;
            }else if (position<=resultBeens.size()){
                  type=1;
            }else if (position<=resultBeens.size()+renyuanBeens.size()){
                  type=2;
            }
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Stays null only for an unknown view type, which getItemViewType never returns.
            RecyclerView.ViewHolder holder = null;
            View view1;
            switch (viewType) {
                case 0:
                    view1 = LayoutInflater.from(context).inflate(
                            R.layout.item_bisai_header, parent, false);
                    holder = new MyViewHolder0(view1);
                    break;
                case 1:
                    view1 = LayoutInflater.from(context).inflate(
                            R.layout.item_bisai_result, parent, false);
                    holder = new MyViewHolder1(view1);
                    break;
                case 2:
                    view1 = LayoutInflater.from(context).inflate(
                            R.layout.item_bisai_weikaishi, parent, false);
                    holder = new MyViewHolder2(view1);
                    break;
                case 3:
                    view1 = LayoutInflater.from(context).inflate(
                            R.layout.item_bisai_tianjia, parent, false);
                    holder = new MyViewHolder3(view1);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            LogUtil.d("jjja","position:"+position);
            switch (getItemViewType(position)) {
                case 0:
                    break;
                case 1:
                    final MyViewHolder1 holder1 = (MyViewHolder1) holder;
                    // The row's bean is taken from mDatas while its type comes from the list
                    // sizes, so the two must agree or this cast fails.
                    final BisaiResult6DBean resultBean= (BisaiResult6DBean) mDatas.get(position);
                    holder1.tvMingzhonglv.setText(resultBean.getMingzhonglv()+"");
                    holder1.tvUname.setText(resultBean.getName());
                    holder1.tvBifen.setText(resultBean.getLianzhongshu()+"/"+resultBean.getMingzhongshu()+"/"+resultBean.getToulanshu());
                    // The rank is the adapter position itself, since the header at 0 makes the
                    // first result rank 1.
                    holder1.tvPaiming.setText(""+position);
                    holder1.tvTime.setText(resultBean.getYongshi());
                    holder1.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new AlertDialog.Builder(context).setTitle("确定要删除么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Finds the stored result with the same id and removes it from
                                    // resultBeens, and removes the bound bean from mDatas, so both
                                    // the counts and the rows shrink together.
                                    BisaiResult6DBean deletCach=null;
                                    for (BisaiResult6DBean resultBeen1 : resultBeens) {
                                        if (resultBeen1.getId()==resultBean.getId()){
                                            deletCach=resultBeen1;
                                        }
                                    }
                                    resultBeens.remove(deletCach);
                                    mDatas.remove(resultBean);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                            return true;
                        }
                    });
                    break;
                case 2:
                    final MyViewHolder2 holder2 = (MyViewHolder2) holder;
                    final BisaiRenyuanBean renyuanBean= (BisaiRenyuanBean)mDatas.get(position);
                    // Numbers pending players from 1 by subtracting the result count. For example,
                    // with 2 results, position 3 becomes player 1.
                    int xuhao=position-resultBeens.size();
                    // Shows the separator only above the first pending player; the else branch
                    // resets it because recycled views may have it visible.
                    if (xuhao==1){
                        holder2.fengexian.setVisibility(View.VISIBLE);
                    }else {
                        holder2.fengexian.setVisibility(View.GONE);
                    }
                    holder2.uname.setText(xuhao+"  "+renyuanBean.getName());
                    holder2.phoneNum.setText(renyuanBean.getPhoneNum());
                    holder2.start_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the player's local id both as an int and as a string for the
                            // shooting screen; onMessageEvent matches incoming results against
                            // these same ids.
                            Bundle bu=new Bundle();
                            bu.putInt("renyuanId",renyuanBean.getId());
                            bu.putInt("ruleId",ruleId);
                            bu.putString("uid",""+renyuanBean.getId());
                            bu.putString("uname",renyuanBean.getName());
                            ActivityUtil.startActivity(context,GRTLForDingdianToulanActivity.class,bu);
                        }
                    });
                    holder2.all.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            new AlertDialog.Builder(context).setTitle("确定要删除么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing the same object from both lists keeps the player
                                    // row count equal to renyuanBeens.size().
                                    mDatas.remove(renyuanBean);
                                    renyuanBeens.remove(renyuanBean);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                            return true;
                        }
                    });
                    break;
                case 3:
                    final MyViewHolder3 holder3 = (MyViewHolder3) holder;
                    holder3.add_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds the player from whatever the two fields hold, empty strings
                            // included.
                            BisaiRenyuanBean bean=new BisaiRenyuanBean();
                            bean.setName(holder3.uname_edi.getText().toString());
                            bean.setPhoneNum(holder3.phone_num_edi.getText().toString());
                            // Incremented before use, so ids are unique within this screen and
                            // start at 1.
                            renyuanId++;
                            bean.setId(renyuanId);
                            // Reports the new player to the server together with the stored user,
                            // version and device values. The reply body is read and discarded, and
                            // the local list below is updated without waiting for it.
                            OkHttpUtils.post().url("https://api.sample-host.example/basket/demo/addUser").addParams("userId", SharePrefUtil.getStr("userId"))
                                    .addParams("version", Utils.getVersionName()).addParams("phone", SharePrefUtil.getStr("phone"))
                                    .addParams("device", Utils.getDeviceId()).addParams("phone", holder3.phone_num_edi.getText().toString())
                                    .addParams("userName", holder3.uname_edi.getText().toString()).addParams("gameId", getIntent().getStringExtra("gameId"))
                                    .build().execute(new Callback() {
                                @Override
                                public Object parseNetworkResponse(Response response, int id) throws Exception {
                                    response.body().string();
                                    return null;
                                }

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    LogUtil.d("jjjares:","onError");
                                }

                                @Override
                                public void onResponse(Object response, int id) {
                                }
                            });
                            // The player is added to renyuanBeens and to mDatas together so the
                            // type counts match the rows.
                            renyuanBeens.add(bean);
                            LogUtil.d("jjja","renyuanBeens:"+renyuanBeens.toString());
                            // Inserting at size - 1 keeps the add row last and places the player
                            // after all earlier ones.
                            mDatas.add(mDatas.size() - 1, bean);
                            LogUtil.d("jjja",mDatas.toString());
                            mAdapter.notifyDataSetChanged();
                            // The fields are cleared only after their text has been copied into
                            // the bean and the request parameters.
                            holder3.uname_edi.setText("");
                            holder3.phone_num_edi.setText("");
                        }
                    });
                    // Each time the name field gains focus, the phone number typed so far is
                    // looked up on the server to fill in a name.
                    holder3.uname_edi.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus){
                                OkHttpUtils.post().url("https://api.sample-host.example/basket/queryUserInfoByPhone").addParams("userId", SharePrefUtil.getStr("userId"))
                                        .addParams("version", Utils.getVersionName()).addParams("phone", SharePrefUtil.getStr("phone"))
                                        .addParams("device", Utils.getDeviceId()).addParams("phone", holder3.phone_num_edi.getText().toString())
                                        .build().execute(new Callback() {
                                    @Override
                                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                                        // Read the body here, off the main thread and before the response is closed
                                        String body = null;
                                        try {
                                            body = response.body().string();
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        // Parsed here too: a body that is not JSON goes to onError
                                        final com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(body);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null body, a status other than 1 or a missing
                                                // data object leaves the name field unchanged;
                                                // otherwise the server's nick replaces what was
                                                // typed.
                                                if (jsonObject != null && jsonObject.getIntValue("status") == 1) {
                                                    com.alibaba.fastjson.JSONObject data = jsonObject.getJSONObject("data");
                                                    if (data != null) {
                                                        holder3.uname_edi.setText(""+data.getString("nick"));
                                                    }
                                                }
                                            }
                                        });

                                        return null;
                                    }

                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        LogUtil.d("jjjares:","onError");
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
            // The count comes straight from mDatas, so the two placeholders make it at least 2
            // once initData has run.
            LogUtil.d("jjja","getItemCount:"+mDatas.size());
            return mDatas.size();
        }

        /**
         * Header row; no data is bound to it.
         */
        class MyViewHolder0 extends RecyclerView.ViewHolder {
            View all;

            public MyViewHolder0(View view) {
                super(view);
                all = view.findViewById(R.id.all);
            }
        }
        /**
         * Result row showing rank, name, hit rate, the three-part score and time taken.
         */
        class MyViewHolder1 extends RecyclerView.ViewHolder {
            private TextView tvPaiming;
            private TextView tvUname;
            private TextView tvMingzhonglv;
            private TextView tvBifen;
            private TextView tvTime;
            View all;
            public MyViewHolder1(View view) {
                super(view);
                all = view.findViewById(R.id.all);
                tvPaiming = (TextView) view.findViewById(R.id.tv_paiming);
                tvUname = (TextView) view.findViewById(R.id.tv_uname);
                tvMingzhonglv= (TextView) view.findViewById(R.id.tv_mingzhonglv);
                tvBifen = (TextView) view.findViewById(R.id.tv_bifen);
                tvTime = (TextView) view.findViewById(R.id.tv_time);
            }
        }
        /**
         * Pending player row with its number, phone, start button and a separator used only on the
         * first one.
         */
        class MyViewHolder2 extends RecyclerView.ViewHolder {
            View all;
            private Button start_btn;
            private TextView uname;
            private TextView phoneNum;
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
        /**
         * Add row with the name and phone inputs and the button that appends a player.
         */
        class MyViewHolder3 extends RecyclerView.ViewHolder {
            EditText uname_edi;
            EditText phone_num_edi;
            Button add_btn;
            public MyViewHolder3(View view) {
                super(view);
                uname_edi = (EditText) view.findViewById(R.id.uname_edi);
                phone_num_edi= (EditText) view.findViewById(R.id.phone_num_edi);
                add_btn = (Button) view.findViewById(R.id.add_btn);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown, matching the registration in setContentView.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the confirmation dialog instead of finishing at once.
        onback();
    }
    public void onback() {
        // The activity finishes only when the positive button is chosen; cancelling just dismisses
        // the dialog.
        new AlertDialog.Builder(context).setTitle("确定要退出么？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

}
