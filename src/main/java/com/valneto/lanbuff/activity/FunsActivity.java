/*
 * Shows a scrollable, letter-indexed list of users: either the people a given user follows, or
 * that user's fans. It also lets the signed-in user follow or unfollow someone from each row. The
 * activity picks the mode from the intent's "from" extra and fetches the list with one POST. It
 * copies the parsed FunBean items into the single list mDatas, which the adapter, the
 * sticky-header decoration and the side index bar all read. FunsAdapter draws each row's follow
 * label from the bean's isFollowed and isMyFan flags. On a tap it posts a follow or unfollow
 * request and redraws that label once the server reports success.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.FunBean;
import com.valneto.lanbuff.callback.FunsCallBack;
import com.valneto.lanbuff.utils.DividerItemDecoration;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.Utils;
import com.mcxtzhang.indexlib.IndexBar.widget.IndexBar;
import com.mcxtzhang.indexlib.suspension.SuspensionDecoration;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view hooks must run before initData, because the response handlers started there use
 * mAdapter, mIndexBar and mDecoration, which initView creates.
 */
public class FunsActivity extends BaseActivity {

    private static final String TAG = "idx";

    private static final String INDEX_STRING_TOP = "↑";

    private RecyclerView mRv;
    private TextView mTvSideBarHint;
    private com.mcxtzhang.indexlib.IndexBar.widget.IndexBar mIndexBar;
    private SuspensionDecoration mDecoration;
    private LinearLayoutManager mManager;

    /**
     * One list instance is shared by the adapter, the SuspensionDecoration and the IndexBar.
     * Responses refill it in place rather than replacing it, so every holder keeps pointing at the
     * current data.
     */
    private List<FunBean> mDatas = new ArrayList<>();
    private FunsAdapter mAdapter;
    private TextView mTitleTv;

    /**
     * Mode string from the intent. "follow" selects the follows list and the follows-style labels
     * in the adapter; any other value, including null, selects fans.
     */
    private String from;
    /**
     * Id of the user whose list is shown; it is sent to both list endpoints. Taps on follow labels
     * act only when it equals the stored signed-in userId, and it must be non-null for those taps.
     */
    private String showUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_funs);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tab_title_tv);

        mRv = (RecyclerView) findViewById(R.id.rv);
        // The same layout manager is later handed to the index bar, so the field keeps the
        // reference.
        mRv.setLayoutManager(mManager = new LinearLayoutManager(this));
        mAdapter = new FunsAdapter(this, mDatas);
        mRv.setAdapter(mAdapter);
        // The decoration is given mDatas here and is given it again after each load.
        mRv.addItemDecoration(mDecoration = new SuspensionDecoration(this, mDatas));
        mRv.addItemDecoration(new DividerItemDecoration(this, 1));

        mTvSideBarHint = (TextView) findViewById(R.id.tvSideBarHint);//HintTextView
        mIndexBar = (com.mcxtzhang.indexlib.IndexBar.widget.IndexBar) findViewById(R.id.indexBar);//IndexBar
        // The index bar is configured here but only receives data in the load callbacks, so it has
        // no entries until a response arrives.
        mIndexBar.setmPressedShowTextView(mTvSideBarHint)//设置HintTextView
                .setNeedRealIndex(false)//不使用真实的索引
                .setmLayoutManager(mManager);//设置RecyclerView的LayoutManager

    }

    @Override
    public void initData() {
        // getExtras() returns null when the intent carries no extras, so this activity must be
        // started with a bundle holding "from" and "showUserId".
        from = getIntent().getExtras().getString("from");
        showUserId = getIntent().getExtras().getString("showUserId");
        // Comparing against the literal first keeps a null "from" in the fans branch instead of
        // throwing.
        if ("follow".equals(from)) {
            mTitleTv.setText("我的关注");
            getFollows();
        } else {
            mTitleTv.setText("我的粉丝");
            getFuns();
        }

    }

    @Override
    public void initAction() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunsActivity.this.finish();
            }
        });
    }

    /**
     * Posts the stored userId and phone, the app version, the device id and showUserId.
     * FunsCallBack turns the body into FunBean items, and onResponse performs the refresh.
     */
    private void getFollows() {
        OkHttpUtils
                .post()
                .url("https://api.appserver.example/basket/follows")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .build()
                .execute(new FunsCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(List<FunBean> response, int id) {
                        // A null result leaves the list untouched. Otherwise the contents are
                        // swapped in place, and the adapter, the index bar and the header
                        // decoration are each updated by their own call. Dropping one of those
                        // calls would leave that part showing the old data.
                        if (response != null) {
                            mDatas.clear();
                            mDatas.addAll(response);
                            mAdapter.setDatas(mDatas);
                            mAdapter.notifyDataSetChanged();
                            mIndexBar.setmSourceDatas(mDatas)//设置数据
                                    .invalidate();
                            mDecoration.setmDatas(mDatas);
                        }
                    }
                });
    }

    /**
     * Same request and refresh as getFollows, sent to the fans endpoint.
     */
    private void getFuns() {
        OkHttpUtils
                .post()
                .url("https://api.appserver.example/basket/fans")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .build()
                .execute(new FunsCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(List<FunBean> response, int id) {
                        if (response != null) {
                            mDatas.clear();
                            mDatas.addAll(response);
                            mAdapter.setDatas(mDatas);
                            mAdapter.notifyDataSetChanged();
                            mIndexBar.setmSourceDatas(mDatas)//设置数据
                                    .invalidate();
                            mDecoration.setmDatas(mDatas);
                        }
                    }
                });
    }

    /**
     * Reads the outer activity's from and showUserId as well as its own list, so it only works as
     * an inner class of this activity.
     */
    public class FunsAdapter extends RecyclerView.Adapter<FunsAdapter.ViewHolder> {
        protected LayoutInflater mInflater;
        protected Context mContext;
        protected List<FunBean> mDatas;

        public FunsAdapter(Context mContext, List<FunBean> mDatas) {
            this.mContext = mContext;
            this.mDatas = mDatas;
            this.mInflater = LayoutInflater.from(mContext);
        }

        public List<FunBean> getDatas() {
            return mDatas;
        }

        /**
         * Returns this for chaining. The callers here pass the same list the adapter already
         * holds.
         */
        public FunsAdapter setDatas(List<FunBean> datas) {
            mDatas = datas;
            return this;
        }

        @Override
        public FunsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FunsAdapter.ViewHolder(mInflater.inflate(R.layout.fun_item, parent, false));
        }

        /**
         * In follow mode: followed and my fan shows mutual (orange on follow_bg); followed only
         * shows followed (white on good_bg); not followed shows not followed (orange on
         * follow_bg). In fans mode only isFollowed matters: "1" shows mutual, and any other value,
         * null included, gets the followed style. follow() repeats this table after a toggle, so
         * change both together.
         */
        @Override
        public void onBindViewHolder(final FunsAdapter.ViewHolder holder, int position) {
            final FunBean funBean = mDatas.get(position);
            Utils.setPic(mContext, holder.mHeadIv, funBean.getIcon(), R.mipmap.head);
            holder.mNameTv.setText(funBean.getUserName());
            if ("follow".equals(from)) {
                //已关注的人
                if ("1".equals(funBean.getIsFollowed())) {
                    if ("1".equals(funBean.getIsMyFan())) {
                        holder.mFollowTv.setText("互相关注");
                        holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                        holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                    } else {
                        holder.mFollowTv.setText("已关注");
                        holder.mFollowTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        holder.mFollowTv.setBackgroundResource(R.mipmap.good_bg);
                    }
                } else {
                    holder.mFollowTv.setText("未关注");
                    holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                    holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                }
            } else {
                if ("1".equals(funBean.getIsFollowed())) {
                    holder.mFollowTv.setText("互相关注");
                    holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                    holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                } else {
                    holder.mFollowTv.setText("已关注");
                    holder.mFollowTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                    holder.mFollowTv.setBackgroundResource(R.mipmap.good_bg);
                }
            }
            // A fresh listener is set on every bind, so a recycled view always acts on the bean it
            // currently shows. Nothing happens unless showUserId is the signed-in user. A
            // confirmation dialog appears only when undoing a mutual follow; every other case
            // posts at once.
            holder.mFollowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (showUserId.equals(SharePrefUtil.getStr("userId"))) {
                        if ("1".equals(funBean.getIsFollowed())) {
                            if ("1".equals(funBean.getIsMyFan())) {
                                // The confirming action is wired to the negative button labelled
                                // 确定. The positive 取消 button has an empty handler, so it only
                                // closes the dialog.
                                new AlertDialog.Builder(mContext).setTitle("你确定要取消相互关注么？")
                                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                follow(funBean, holder);
                                            }
                                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).create().show();
                            } else {
                                follow(funBean, holder);
                            }
                        } else {
                            follow(funBean, holder);
                        }
                    }
                }
            });
        }

        /**
         * followData is "1" only when isFollowed is exactly "0"; any other value, including "1" or
         * null, sends "0". For example, isFollowed "0" sends "1" and becomes "1" on success, while
         * "1" sends "0" and becomes "0". The bean is changed only after the server answers status
         * "1", so a failure or any other status leaves both row and bean as they were.
         */
        private void follow(final FunBean funBean, final ViewHolder holder) {
            OkHttpUtils
                    .post()
                    .url("https://api.appserver.example/basket/meFollow")
                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())
                    .addParams("followUserId", funBean.getUserId())
                    .addParams("followData", "0".equals(funBean.getIsFollowed()) ? "1" : "0")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtil.d("HTTP", "follow = " + response);
                            try {
                                // getString throws JSONException when "status" is absent. That
                                // case and an unparseable body are caught below and only printed.
                                JSONObject jsonObject = new JSONObject(response);
                                if ("1".equals(jsonObject.getString("status"))) {
                                    // Uses the same toggle expression as followData, so the local
                                    // flag matches what was requested. The captured holder's label
                                    // is then redrawn directly, without notifying the adapter.
                                    funBean.setIsFollowed("0".equals(funBean.getIsFollowed()) ? "1" : "0");
                                    if ("follow".equals(from)) {
                                        if ("1".equals(funBean.getIsFollowed())) {
                                            if ("1".equals(funBean.getIsMyFan())) {
                                                holder.mFollowTv.setText("互相关注");
                                                holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                                                holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                                            } else {
                                                holder.mFollowTv.setText("已关注");
                                                holder.mFollowTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                                                holder.mFollowTv.setBackgroundResource(R.mipmap.good_bg);
                                            }
                                        } else {
                                            holder.mFollowTv.setText("未关注");
                                            holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                                            holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                                        }
                                    } else {
                                        if ("1".equals(funBean.getIsFollowed())) {
                                            holder.mFollowTv.setText("互相关注");
                                            holder.mFollowTv.setTextColor(mContext.getResources().getColor(R.color.orange));
                                            holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                                        } else {
                                            holder.mFollowTv.setText("已关注");
                                            holder.mFollowTv.setTextColor(mContext.getResources().getColor(android.R.color.white));
                                            holder.mFollowTv.setBackgroundResource(R.mipmap.good_bg);
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public int getItemCount() {
            // Reports zero rows when setDatas has been given null.
            return null != mDatas ? mDatas.size() : 0;
        }

        /**
         * Holds the three row views, looked up once from the inflated fun_item layout.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mHeadIv;
            TextView mNameTv;
            TextView mFollowTv;

            public ViewHolder(View itemView) {
                super(itemView);
                mHeadIv = (ImageView) itemView.findViewById(R.id.head_iv);
                mNameTv = (TextView) itemView.findViewById(R.id.name_tv);
                mFollowTv = (TextView) itemView.findViewById(R.id.follow_tv);
            }
        }
    }
}
