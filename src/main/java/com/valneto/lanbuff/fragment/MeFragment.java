/*
 * Shows a user's profile page: a header with avatar, nickname, level, follow and fan counts, shot
 * statistics and a challenge list, placed above a paged list of that user's posts. initView
 * inflates the header into the ListView, and initData binds both adapters and then fires four
 * independent POST requests (profile info, shot stats, challenges, posts page 1). Each request's
 * callback writes into header views or into one of the two backing lists and then notifies the
 * matching adapter. showUserId decides whose profile is shown: when it equals the stored userId
 * the page belongs to the signed-in user, who gets the settings icon and can change the avatar;
 * otherwise the back and follow controls appear. onActivityResult handles what comes back from the
 * comment, photo-picker, crop and settings screens, telling them apart by request code.
 */
package com.valneto.lanbuff.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseFragment;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.CommentActivity;
import com.valneto.lanbuff.activity.FunsActivity;
import com.valneto.lanbuff.activity.NewMeActivity;
import com.valneto.lanbuff.activity.PreviewImageActivity;
import com.valneto.lanbuff.activity.SettingActivity;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.bean.MeChallegeBean;
import com.valneto.lanbuff.bean.MeShotBean;
import com.valneto.lanbuff.bean.MeTopBean;
import com.valneto.lanbuff.bean.MediaBean;
import com.valneto.lanbuff.callback.MeChallengeCallBack;
import com.valneto.lanbuff.callback.MeCircleCallBack;
import com.valneto.lanbuff.callback.MeShotCallBack;
import com.valneto.lanbuff.callback.MeTopCallBack;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.FileDirUtil;
import com.valneto.lanbuff.utils.Good;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.NetWorkUtil;
import com.valneto.lanbuff.utils.PullToRefreshUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.view.AllListView;
import com.valneto.lanbuff.view.RefreshLayout;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.shinelw.library.ColorArcProgressBar;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPickerActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class MeFragment extends BaseFragment {
    public ImageView mHeadHeadIv;
    public ImageView mHeadSetting;
    private ListView mLv;
    /**
     * The same list object is handed to MyCircleAdapter, so clear and addAll here, and remove
     * inside the adapter, all act on one list, which the adapter shows after notifyDataSetChanged.
     */
    private List<HotBean> hotBeanList = new ArrayList<>();
    /**
     * Shared by reference with ChallengeAdapter in the same way as hotBeanList.
     */
    private List<MeChallegeBean> meChallegeBeanList = new ArrayList<>();
    private MyCircleAdapter mMyCircleAdapter;
    private ChallengeAdapter mChallengeAdapter;
    private TextView mHeadNickTv;
    private TextView mHeadLevelTv;
    private TextView mHeadFollowNumTv;
    private TextView mHeadFunNumTv;
    private TextView mHeadExpTv;
    private RefreshLayout mRefreshLayout;
    private AllListView mChallengeLv;
    private TextView mHeadShotInTv;
    private TextView mHeadShotAllTv;
    private TextView mHeadAllTimeTv;
    private TextView mHeadTempTv;
    private TextView mHeadDataTv;
    private ColorArcProgressBar mBar;
    private LinearLayout mHeadFunLayout;
    private LinearLayout mHeadFollowLayout;
    public ImageView mHeadBackIv;
    private TextView mHeadFollowTv;
    /**
     * Set only when the profile-info response arrives; followSomeBody reads its follow flag to
     * choose the request direction and flips that flag on success.
     */
    private MeTopBean meTopBean;
    /**
     * Defaults to the signed-in user's id, read from shared preferences when the instance is
     * created; the one-argument constructor or the fragment arguments replace it.
     */
    private String showUserId = SharePrefUtil.getStr("userId");

    /**
     * Leaves showUserId at its default, so a fragment built this way without arguments shows the
     * signed-in user's own profile.
     */
    public MeFragment() {

    }

    public MeFragment(String showUserId) {
        this.showUserId = showUserId;
        // also in the arguments, which the system hands back when it recreates the fragment
        Bundle args = new Bundle();
        args.putString("showUserId", showUserId);
        setArguments(args);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Arguments take precedence over the field default, so a recreated fragment keeps showing
        // the same user as the instance it replaces.
        if (getArguments() != null) {
            showUserId = getArguments().getString("showUserId");
        }
        mLv = (ListView) view.findViewById(R.id.me_lv);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.material_style_ptr_frame);
        PullToRefreshUtil.initPullToRefresh(mRefreshLayout);

        // The header is inflated with no parent and added to the ListView as a header view, so it
        // scrolls together with the posts; every header view is looked up in me_head, not in the
        // fragment's root view.
        View me_head = View.inflate(getActivity(), R.layout.me_head, null);
        mHeadHeadIv = (ImageView) me_head.findViewById(R.id.head_iv);
        mHeadSetting = (ImageView) me_head.findViewById(R.id.setting_iv);
        mHeadBackIv = (ImageView) me_head.findViewById(R.id.back_iv);
        mBar = (ColorArcProgressBar) me_head.findViewById(R.id.bar);
        mHeadNickTv = (TextView) me_head.findViewById(R.id.nick_tv);
        mHeadLevelTv = (TextView) me_head.findViewById(R.id.level_tv);
        mHeadFollowTv = (TextView) me_head.findViewById(R.id.follow_tv);
        mHeadFollowNumTv = (TextView) me_head.findViewById(R.id.follow_num_tv);
        mHeadFunNumTv = (TextView) me_head.findViewById(R.id.fun_num_tv);
        mHeadExpTv = (TextView) me_head.findViewById(R.id.exp_num_tv);
        mHeadShotInTv = (TextView) me_head.findViewById(R.id.shot_in_tv);
        mHeadShotAllTv = (TextView) me_head.findViewById(R.id.shot_all_tv);
        mHeadAllTimeTv = (TextView) me_head.findViewById(R.id.all_time_tv);
        mHeadTempTv = (TextView) me_head.findViewById(R.id.temp_tv);
        mHeadDataTv = (TextView) me_head.findViewById(R.id.data_tv);
        mChallengeLv = (AllListView) me_head.findViewById(R.id.challenge_lv);
        mHeadFunLayout = (LinearLayout) me_head.findViewById(R.id.head_fun_layout);
        mHeadFollowLayout = (LinearLayout) me_head.findViewById(R.id.head_follow_layout);

        // The header is added here, before initData sets the adapter, which older platform
        // versions require for ListView headers.
        mLv.addHeaderView(me_head);
    }

    @Override
    protected void initData() {
        // Both adapters receive the fields' own lists rather than copies, so the network callbacks
        // only need to change those lists and notify.
        mChallengeAdapter = new ChallengeAdapter(getActivity(), meChallegeBeanList);
        mChallengeLv.setAdapter(mChallengeAdapter);
        mMyCircleAdapter = new MyCircleAdapter(getActivity(), hotBeanList);
        mLv.setAdapter(mMyCircleAdapter);
        // The arc starts at zero and keeps that value until the shot-statistics response supplies
        // a rate.
        mBar.setCurrentValues(0);

        // A font from the app's assets is applied to the four shot-statistic numbers only; the
        // nickname and other header texts keep the layout's font.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "font/digifaceregular.ttf");
        mHeadShotInTv.setTypeface(tf);
        mHeadShotAllTv.setTypeface(tf);
        mHeadAllTimeTv.setTypeface(tf);
        mHeadTempTv.setTypeface(tf);

        // The four requests are asynchronous and independent, so their callbacks can finish in any
        // order; each one writes to its own views or list, so the order does not matter.
        getMeHeadInfo();
        getMeShot();
        getMyChallenge();
        reFresh();
    }

    /**
     * Registers pull-to-refresh, which always reloads page 1, and load-more, which asks for the
     * next page; it also starts the first page load immediately.
     */
    private void reFresh() {
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getMyCircle("1");
            }
        };
        mRefreshLayout.setOnRefreshListener(listener);
        // The spinner is shown and the listener is called directly, so page 1 is fetched at once
        // without waiting for a user pull.
        mRefreshLayout.setRefreshing(true);
        listener.onRefresh();

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Page counters come from shared preferences. For example, with page 2 and total
                // 3, page 3 is requested; with page 3 and total 3, no request is made.
                int page = SharePrefUtil.getIntWithoutZero("me_circle_page");
                int total_page = SharePrefUtil.getInt("me_total_circle_page");
                if ((page + 1) <= total_page) {
                    getMyCircle(String.valueOf((page + 1)));
                }
            }
        });
    }


    /**
     * The page is passed as a string; "1" replaces the post list and any other page appends to it.
     */
    private void getMyCircle(final String page) {
        OkHttpUtils.post().url("https://api.hoops.example/basket/homepage/friend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .addParams("page", page)
                .build()
                .execute(new MeCircleCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only stops the refresh spinner; the list keeps whatever
                        // it already showed.
                        mRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onResponse(List<HotBean> response, int id) {
                        // A null response leaves the list and both spinners as they were.
                        if (null != response) {
                            // A pull-to-refresh asks for "1", so older items are cleared before
                            // the fresh first page is added; a load-more for "3" adds its items
                            // after those already shown.
                            if ("1".equals(page)) {
                                hotBeanList.clear();
                            }
                            hotBeanList.addAll(response);
                            mMyCircleAdapter.notifyDataSetChanged();
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * Loads the user's challenge results into the header's embedded list.
     */
    private void getMyChallenge() {
        OkHttpUtils.post().url("https://api.hoops.example/basket/homepage/challenge")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .build()
                .execute(new MeChallengeCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(List<MeChallegeBean> response, int id) {
                        // The list is replaced only when the response has items; an empty or null
                        // response keeps the previously shown challenges.
                        if (!Utils.collectionIsEmpty(response)) {
                            meChallegeBeanList.clear();
                            meChallegeBeanList.addAll(response);
                            mChallengeAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Fills the header's goal, shot and time totals and the hit-rate arc from one statistics
     * response.
     */
    private void getMeShot() {

        OkHttpUtils.post().url("https://api.hoops.example/basket/homepage/god")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .build()
                .execute(new MeShotCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(MeShotBean response, int id) {

                        if (null != response) {
                            mHeadShotInTv.setText(response.getTotalGoal());
                            mHeadShotAllTv.setText(response.getTotalShoot());
                            mHeadAllTimeTv.setText(response.getTotalTime());

                            // The average hit rate arrives as a fraction in a string and is scaled
                            // to a percentage. For example, "0.456" gives 45.6 on the arc and "45"
                            // in the label, because the int cast drops the fraction.
                            mBar.setCurrentValues(Float.valueOf(response.getAvgHitRate()) * 100);
                            mHeadDataTv.setText("" + (int) (Float.valueOf(response.getAvgHitRate()) * 100));
                        }
                    }
                });
    }

    /**
     * Loads the profile header (avatar, nickname, level, counts) and sets which controls appear,
     * depending on whether the profile is the user's own.
     */
    private void getMeHeadInfo() {
        OkHttpUtils.post().url("https://api.hoops.example/basket/homepage/info")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("showUserId", showUserId)
                .build()
                .execute(new MeTopCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(MeTopBean response, int id) {

                        // nothing to show once the user has left the page
                        if (null != response && isAdded()) {
                            // The avatar is loaded only when the response has an icon URL;
                            // otherwise the layout's default image stays. If loading fails,
                            // R.mipmap.head is shown.
                            if (!TextUtils.isEmpty(response.getIcon())) {
                                Picasso.with(getActivity())
                                        .load(response.getIcon())
                                        .error(R.mipmap.head)
                                        .into(mHeadHeadIv);
                            }
                            // Kept so that followSomeBody can read and flip the follow flag later.
                            meTopBean = response;
                            mHeadNickTv.setText(response.getNick());
                            mHeadLevelTv.setText(response.getLevelTitle());
                            mHeadFollowNumTv.setText(response.getFollow());
                            mHeadFunNumTv.setText(response.getFans());
                            mHeadExpTv.setText(response.getBeatNum());

                            // Settings is visible only on the user's own profile and back only on
                            // someone else's; INVISIBLE keeps their space in the layout.
                            mHeadSetting.setVisibility(showUserId.equals(SharePrefUtil.getStr("userId")) ? View.VISIBLE : View.INVISIBLE);
                            mHeadBackIv.setVisibility(!showUserId.equals(SharePrefUtil.getStr("userId")) ? View.VISIBLE : View.INVISIBLE);

                            if (!showUserId.equals(SharePrefUtil.getStr("userId"))) {
                                // A flag of "0" gets the not-followed style; any other value,
                                // including null, gets the followed style. followSomeBody uses the
                                // same rule.
                                if ("0".equals(response.getIsFollowed())) {// 自己未关注
                                    mHeadFollowTv.setText("关注");
                                    mHeadFollowTv.setTextColor(getResources().getColor(R.color.orange));
                                    mHeadFollowTv.setBackgroundResource(R.drawable.pk_bg);
                                } else {
                                    mHeadFollowTv.setText("已关注");
                                    mHeadFollowTv.setTextColor(getResources().getColor(android.R.color.white));
                                    mHeadFollowTv.setBackgroundResource(R.drawable.orange_bg);
                                }
                                mHeadFollowTv.setVisibility(View.VISIBLE);
                            } else {
                                mHeadFollowTv.setVisibility(View.GONE);
                            }
                        }
                    }
                });

    }

    /**
     * Index of the post whose comment screen was last opened; set by the comment click in
     * MyCircleAdapter and used by onActivityResult to replace that same item.
     */
    private int mPosition;

    /**
     * Renders posts from the fragment's list; each bind builds a fresh image-grid adapter and
     * re-attaches every click listener, so a recycled row always acts on the post at its current
     * position.
     */
    class MyCircleAdapter extends BaseAdapter {
        private Context context;
        private List<HotBean> hotBeanList;

        public MyCircleAdapter(Context context, List<HotBean> hotBeanList) {
            this.context = context;
            this.hotBeanList = hotBeanList;
        }

        @Override
        public int getCount() {
            return hotBeanList.size();
        }

        /**
         * Returns the position, not the HotBean, so code that needs the bean has to index the list
         * itself.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // The bean is fetched before recycling is handled so that the final listeners below
            // capture the post for this position.
            final HotBean hotBean = hotBeanList.get(position);
            if (null == view) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.my_circle_item, null);
                holder.mContentTv = (TextView) view.findViewById(R.id.content_tv);
                holder.mTimeTv = (TextView) view.findViewById(R.id.time_tv);
                holder.mGridImageView = (NineGridImageView) view.findViewById(R.id.nine_grid_view);
                holder.mGoodTv = (TextView) view.findViewById(R.id.good_tv);
                holder.mCommentTv = (TextView) view.findViewById(R.id.commont_tv);
                holder.mShareTv = (TextView) view.findViewById(R.id.share_tv);
                holder.mGoodIv = (ImageView) view.findViewById(R.id.good_iv);
                holder.mShareLayout = (LinearLayout) view.findViewById(R.id.share_layout);
                holder.mCommentLayout = (LinearLayout) view.findViewById(R.id.commont_layout);
                holder.mMoreLayout = (LinearLayout) view.findViewById(R.id.more_layout);

                // The holder is stored in the view's tag so that a recycled view skips the
                // findViewById lookups in the else branch.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mContentTv.setText(hotBean.getDesc());
            // Keeps only the text before the first space of the send time; a value with no space
            // is shown whole.
            holder.mTimeTv.setText(hotBean.getSendDate().split(" ")[0]);
            holder.mGoodTv.setText(hotBean.getThumbsupCount());
            holder.mCommentTv.setText(hotBean.getCommentCount());
            holder.mShareTv.setText(hotBean.getForwardCount());

            // A flag of "0" shows good_me_n; any other value shows good_me_p.
            if ("0".equals(hotBean.getHasThumsup())) {
                holder.mGoodIv.setImageResource(R.mipmap.good_me_n);
            } else {
                holder.mGoodIv.setImageResource(R.mipmap.good_me_p);
            }
            // The medias field is a JSON array string, parsed with fastjson into MediaBean items
            // for the grid; the raw string itself is passed on to the preview screen.
            List<MediaBean> mediaBeanList = JSON.parseArray(hotBean.getMedias(), MediaBean.class);
            NineGridImageViewAdapter<MediaBean> mAdapter = new NineGridImageViewAdapter<MediaBean>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, MediaBean photo) {
                    // Grid cells show each media item's cover URL rather than the full media.
                    Picasso.with(context).
                            load(photo.getMediaCover())
                            .into(imageView);
                }

                @Override
                protected ImageView generateImageView(Context context) {
                    return super.generateImageView(context);
                }

                @Override
                protected void onItemImageClick(Context context, ImageView imageView, int index, List<MediaBean> photoList) {
                    Bundle bundle = new Bundle();
                    // The preview screen gets the whole medias JSON and the clicked index under
                    // the key "positon" exactly as spelled, so the receiving screen must read
                    // these same keys.
                    bundle.putString("media", hotBean.getMedias());
                    bundle.putInt("positon", index);
                    ActivityUtil.startActivity(context, PreviewImageActivity.class,bundle);
                }
            };
            holder.mGridImageView.setAdapter(mAdapter);
            holder.mGridImageView.setImagesData(mediaBeanList);

            holder.mGoodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Receives the bean together with the row's icon and count views, so it can
                    // update this row directly without a full list refresh.
                    Good.Good(getActivity(), hotBean, holder.mGoodIv, holder.mGoodTv);
                }
            });

            /**
             * 评论
             */
            holder.mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The index is saved before launching, because the result arrives later in
                    // onActivityResult, which only sees the request code.
                    mPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", hotBean);
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtras(bundle);
                    // Started through the fragment, not the activity, so the result comes back to
                    // this fragment's onActivityResult under REQUEST_COMMENT.
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            });

            /**
             * 分享
             */
            holder.mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share helper is given the post and this row's share-count view.
                    UShareUtil uShareUtil = new UShareUtil(hotBean);
                    uShareUtil.openShare((Activity) context, holder.mShareTv);
                }
            });

            /**
             * 更多
             */
            holder.mMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    // The "from" value "me" tells the dialog fragment it was opened from this
                    // profile list.
                    bundle.putString("from", "me");
                    bundle.putSerializable("hotBean", hotBean);
                    AlertFragment alertFragment = (AlertFragment)
                            Fragment.instantiate(getActivity(), AlertFragment.class.getName(), bundle);
                    alertFragment.show(getFragmentManager(), "AlertFragment");
                    // The listener is set after show; the dialog calls it when its delete
                    // completes.
                    alertFragment.setOnDataDeleteListener(new AlertFragment.OnDataDeleteListener() {
                        @Override
                        public void onDataDelete() {
                            // Removes the first element equal to this bean from the shared list,
                            // then redraws the list.
                            hotBeanList.remove(hotBean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });
            return view;
        }

        class ViewHolder {
            TextView mContentTv;
            TextView mTimeTv;
            NineGridImageView mGridImageView;
            TextView mGoodTv;
            TextView mCommentTv;
            TextView mShareTv;
            ImageView mGoodIv;
            LinearLayout mShareLayout;
            LinearLayout mCommentLayout;
            LinearLayout mMoreLayout;
        }
    }

    /**
     * Renders the challenge results in the header's embedded list from the fragment's shared
     * challenge list.
     */
    class ChallengeAdapter extends BaseAdapter {
        private Context context;
        private List<MeChallegeBean> meChallegeBeanList;

        public ChallengeAdapter(Context context, List<MeChallegeBean> meChallegeBeanList) {
            this.context = context;
            this.meChallegeBeanList = meChallegeBeanList;
        }

        @Override
        public int getCount() {
            return meChallegeBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            MeChallegeBean meChallegeBean = meChallegeBeanList.get(position);
            if (null == view) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.me_my_challenge_item, null);
                holder.mChallengeNameTv = (TextView) view.findViewById(R.id.challenge_name_tv);
                holder.mRankTv = (TextView) view.findViewById(R.id.rank_tv);
                holder.mTimeTv = (TextView) view.findViewById(R.id.time_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mChallengeNameTv.setText(meChallegeBean.getChallengeTitle());
            // The rank number is wrapped in a fixed prefix and suffix.
            holder.mRankTv.setText("第" + meChallegeBean.getRank() + "名");
            // Shows the date part only, split at the first space as in the post rows.
            holder.mTimeTv.setText(meChallegeBean.getTime().split(" ")[0]);
            return view;
        }

        class ViewHolder {
            TextView mChallengeNameTv;
            TextView mRankTv;
            TextView mTimeTv;
        }
    }

    /**
     * The request codes (2, 233, 7 and 8) are all different, so each onActivityResult branch below
     * matches only its own screen.
     */
    private static final int REQUEST_COMMENT = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COMMENT && null != data) {
            Bundle bundle = data.getExtras();
            HotBean hotBean = (HotBean) bundle.getSerializable("hotBean");
            if (null != hotBean) {
                // Replacing at the same index keeps the size and order. For example, with
                // mPosition 2 in a five-item list, index 2 is removed and the returned post is
                // inserted at 2, so the size stays five.
                hotBeanList.remove(mPosition);
                hotBeanList.add(mPosition, hotBean);
                // Copies the follow state to every other post by the same author. "0" stays "0"
                // and any other value becomes "1"; for example, if the returned post's author is
                // followed, that author's posts at indexes 0 and 4 are set to "1".
                for (int i = 0; i < hotBeanList.size(); i++) {
                    HotBean tempHotBean = hotBeanList.get(i);
                    if (hotBean.getUserId().equals(tempHotBean.getUserId())) {
                        if (i != mPosition) {
                            tempHotBean.setIsFollowed("0".equals(hotBean.getIsFollowed()) ? "0" : "1");
                        }
                    }
                }
                mMyCircleAdapter.notifyDataSetChanged();
            }
        }

        // The picker allows a single photo (see makePhoto), so only the first path is used, and it
        // is sent to the crop screen built by Utils.cropImage.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PHOTO) {
            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (!TextUtils.isEmpty(photos.get(0))) {
                String path = photos.get(0);
                startActivityForResult(Utils.cropImage(path), REQUEST_CROP);
            }
        }
        // The crop screen returns the bitmap itself in the "data" extra, not a file path.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP && null != data) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bmap = extras.getParcelable("data");
                try {
                    // saveMyBitmap sets iconUrl, which the upload call reads two lines later, so
                    // the save has to come first. The no-network toast is only a notice, and
                    // uploadHeadIcon is called in either case.
                    saveMyBitmap("img" + Utils.getFileName(), bmap);
                    if (!NetWorkUtil.isNetworkConnected(getActivity())) {
                        ToastUtil.shortToast(getActivity(), "无网络无法上传头像");
                    }
                    uploadHeadIcon(iconUrl);
                } catch (IOException e) {
                    LogUtil.d("error", "保存时出错");
                }
            }
        }

        /**
         * 修改昵称
         */
        if (requestCode == REQUEST_NAME && resultCode == Activity.RESULT_OK && null != data) {
            Bundle bundle = data.getExtras();
            String name = bundle.getString("name");
            mHeadNickTv.setText(name);
        }
    }

    /**
     * Absolute path of the last cropped avatar saved to disk; written by saveMyBitmap and read by
     * the crop branch and by uploadHeadIcon.
     */
    private String iconUrl;

    /**
     * Writes the bitmap as PNG to the images directory as bitName plus ".png". The directory
     * string is joined by plain concatenation, so it has to end with a separator. The quality
     * value 100 has no effect for PNG, which is lossless.
     */
    public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
        File f = new File(new FileDirUtil().getImagesDir() + bitName + ".png");
        iconUrl = f.getAbsolutePath();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the saved file as the multipart field "icon" while a modal progress dialog is shown.
     * On status "1" it shows the returned URL as the avatar, stores it under "head_url" and
     * deletes the local file.
     */
    private void uploadHeadIcon(final String iconUrl) {
        final AlertDialog dialog = new SpotsDialog(getActivity(), R.style.Custom);
        dialog.show();
        OkHttpUtils.post().url("https://api.hoops.example/basket/uploadIcon")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addFile("icon", "head.jpg", new File(iconUrl))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only closes the dialog; the local file is kept.
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            jsonObject.getString("msg");
                            dialog.dismiss();
                            if ("1".equals(status)) {
                                JSONObject dataJSONObject = jsonObject.getJSONObject("data");
                                String icon = dataJSONObject.getString("icon");
                                Picasso.with(getActivity()).
                                        load(icon)
                                        .error(R.mipmap.head)
                                        .into(mHeadHeadIv);
                                SharePrefUtil.setStr("head_url", icon);
                                ToastUtil.shortToast(getActivity(), "头像上传成功");
                                // The local copy is deleted only after a successful upload; if the
                                // status is not "1", the file stays on disk.
                                Utils.deleteFile(iconUrl);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Wires the header's click targets; it relies on initView having looked up every header view
     * first.
     */
    @Override
    protected void initAction() {

        /**
         * 设置
         */
        mHeadSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                // Started for a result under REQUEST_NAME, so a nickname changed in settings
                // appears in the header on return.
                startActivityForResult(intent, REQUEST_NAME);
            }
        });

        /**
         * 设置头像
         */
        mHeadHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar can be changed only on the user's own profile; on other profiles the
                // tap does nothing.
                if (showUserId.equals(SharePrefUtil.getStr("userId"))) {
                    makePhoto();
                }
            }
        });

        // The fans and follow areas open the same FunsActivity; "from" is "fun" here and "follow"
        // below, and both pass the profile's user id.
        mHeadFunLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "fun");
                bundle.putString("showUserId", showUserId);
                ActivityUtil.startActivity(getActivity(), FunsActivity.class, bundle);
            }
        });

        /**
         * 返回
         */
        mHeadBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NewMeActivity) getActivity()).finish();
            }
        });

        // Same screen as the fans area, with "from" set to "follow".
        mHeadFollowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("from", "follow");
                bundle.putString("showUserId", showUserId);
                ActivityUtil.startActivity(getActivity(), FunsActivity.class, bundle);
            }
        });

        /**
         * 关注
         */
        mHeadFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followSomeBody();
            }
        });
    }

    /**
     * Sends followData "1" when the profile's current flag is "0" and "0" otherwise, so each tap
     * toggles the state. meTopBean must already have been set by the profile-info response.
     */
    private void followSomeBody() {
        OkHttpUtils.post().url("https://api.hoops.example/basket/meFollow")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("followUserId", showUserId)
                .addParams("followData", "0".equals(meTopBean.getIsFollowed()) ? "1" : "0")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtil.d("HTTP", "follow = " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if ("1".equals(jsonObject.getString("status"))) {
                                // The flag is flipped before the isAdded check, so the stored
                                // state stays in step with the server even when the views can no
                                // longer be updated. For example, with a flag of "0" the request
                                // sends "1", and success sets the flag to "1" and shows the
                                // followed style.
                                meTopBean.setIsFollowed("0".equals(meTopBean.getIsFollowed()) ? "1" : "0");
                                if (!isAdded()) {
                                    return;
                                }
                                if ("0".equals(meTopBean.getIsFollowed())) {// 自己未关注
                                    mHeadFollowTv.setText("关注");
                                    mHeadFollowTv.setTextColor(getResources().getColor(R.color.orange));
                                    mHeadFollowTv.setBackgroundResource(R.drawable.pk_bg);
                                } else {
                                    mHeadFollowTv.setText("已关注");
                                    mHeadFollowTv.setTextColor(getResources().getColor(android.R.color.white));
                                    mHeadFollowTv.setBackgroundResource(R.drawable.orange_bg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Request code for the photo picker, checked together with RESULT_OK in onActivityResult.
     */
    private static final int REQUEST_PHOTO = 233;
    public static final int REQUEST_CROP = 7;
    public static final int REQUEST_NAME = 8;

    /**
     * Opens the photo picker with MAX_COUNT 1, which is why the result branch reads only index 0
     * of the selected photos.
     */
    public void makePhoto() {
        Intent mPickerIntent = new Intent();
        Bundle mPickerOptionsBundle = new Bundle();
        mPickerIntent.setClass(getActivity(), PhotoPickerActivity.class);
        mPickerOptionsBundle.putInt("MAX_COUNT", 1);
        mPickerIntent.putExtras(mPickerOptionsBundle);
        startActivityForResult(mPickerIntent, REQUEST_PHOTO);
    }

}
