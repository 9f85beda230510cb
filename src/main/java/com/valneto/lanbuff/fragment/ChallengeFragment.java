/*
 * Lists challenge posts in a ListView that has an ad banner as its header, with pull-to-refresh
 * and load-more paging. reFresh installs the refresh listener and fires it at once, which loads
 * the banner ads and page "1". Loading more reads the stored "hot_page" and "total_hot_page"
 * values to choose the next page. Page "1" replaces the list and later pages are appended to it.
 * The adapter shares mHotBeanList, so every change only needs notifyDataSetChanged. Comments are
 * opened for a result, and the returned post is put back at the remembered row.
 */
package com.valneto.lanbuff.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.valneto.lanbuff.BaseFragment;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.ChallengeWebViewActivity;
import com.valneto.lanbuff.activity.CommentActivity;
import com.valneto.lanbuff.activity.NewChallengeDetailActivity;
import com.valneto.lanbuff.bean.ADInfo;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.bean.NetworkImageHolderView;
import com.valneto.lanbuff.callback.ADInfoListCallbak;
import com.valneto.lanbuff.callback.HotCallback;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.Good;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.PullToRefreshUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.view.RefreshLayout;
import com.valneto.lanbuff.view.ZQImageViewRoundOval;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 挑战
 */
public class ChallengeFragment extends BaseFragment {
    private ListView mLv;
    private RefreshLayout mRefreshLayout;
    /**
     * The same list instance is handed to MyAdapter, so adding or clearing here changes what the
     * ListView shows.
     */
    private List<HotBean> mHotBeanList = new ArrayList<>();
    /**
     * Holds the banner pages; a banner click uses its position to index into this list.
     */
    private List<ADInfo> mAddList = new ArrayList<>();
    private MyAdapter mMyAdapter;
    private ConvenientBanner mBanner;
    private static final int REQUEST_COMMENT = 1;
    /**
     * Row of the most recent comment launch, read in onActivityResult to know which item to
     * replace.
     */
    private int mPosition;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_hot;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner advances by itself every 6000 ms while the fragment is resumed; onPause stops
        // this.
        mBanner.startTurning(6000);
        // A true "hotrefresh" flag causes one full reload, after which it is reset to false so
        // later resumes do not reload again.
        if (SharePrefUtil.getBoolean("hotrefresh")) {
            reFresh();
            SharePrefUtil.setBoolean("hotrefresh", false);
        }
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mLv = (ListView) view.findViewById(R.id.lv);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.material_style_ptr_frame);
        mRefreshLayout.setTouchSlop(200);
        PullToRefreshUtil.initPullToRefresh(mRefreshLayout);
        View head = View.inflate(getActivity(), R.layout.hot_circle_head, null);
        mBanner = (ConvenientBanner) head.findViewById(R.id.view_pager);
        // The header is added here, before initData sets the adapter, so initView must run before
        // initData.
        mLv.addHeaderView(head);
    }

    @Override
    protected void initData() {
        mMyAdapter = new MyAdapter(getActivity(), mHotBeanList);
        mLv.setAdapter(mMyAdapter);
    }

    @Override
    protected void initAction() {
        reFresh();
        mBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A click before any ads have loaded is ignored, and an ad with an empty target
                // opens nothing.
                if (!Utils.collectionIsEmpty(mAddList)) {
                    ADInfo adInfo = mAddList.get(position);
                    if (!TextUtils.isEmpty(adInfo.getTarget())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("ad", adInfo);
                        ActivityUtil.startActivity(getActivity(), ChallengeWebViewActivity.class, bundle);
                    }
                }
            }
        });
    }

    private void reFresh() {
        // The same listener serves the pull gesture and the first load started just below.
        SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getAddImages();
                getHotContent("1");
            }
        };
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
        mRefreshLayout.setRefreshing(true);
        // Setting the spinner does not run the load itself, so the listener is called directly to
        // fetch data without a pull.
        onRefreshListener.onRefresh();
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Example: with hot_page 2 and total_hot_page 3, page "3" is requested; with
                // hot_page 3, 4 > 3 and no request is made. This method only reads the two keys.
                if (SharePrefUtil.getIntWithoutZero("hot_page") + 1 <= SharePrefUtil.getInt("total_hot_page")) {
                    getHotContent(SharePrefUtil.getIntWithoutZero("hot_page") + 1 + "");
                }
            }
        });
    }

    /**
     * 获取热门内容
     */
    private void getHotContent(final String page) {
        LogUtil.d("PPP", "http page = " + page);
        // Sends the user, version, phone and device fields plus the page number as a string.
        OkHttpUtils.post().url("https://api.hoopapp.example/basket/challenge")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("page", page)
                .build().execute(new HotCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure only the refresh spinner is stopped; the current list stays as it
                // was.
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(List<HotBean> response, int id) {
                // A null response leaves the list and both indicators untouched.
                if (null != response) {
                    // Page "1" means a full refresh, so old rows are cleared first; any other page
                    // is appended after the existing rows.
                    if ("1".equals(page)) {
                        mHotBeanList.clear();
                    }
                    mHotBeanList.addAll(response);
                    mMyAdapter.notifyDataSetChanged();
                    mRefreshLayout.setRefreshing(false);
                    mRefreshLayout.setLoading(false);
                }
            }
        });

    }

    /**
     * Fetches the banner ads shown in the list header; this runs alongside page "1" on every
     * refresh.
     */
    private void getAddImages() {
        OkHttpUtils.post().url("https://api.hoopapp.example/basket/loop")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .build().execute(new ADInfoListCallbak() {

            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.d("JML", "e = " + e.toString());
            }

            @Override
            public void onResponse(List<ADInfo> response, int id) {
                if (null != response) {
                    // The ad list is replaced as a whole, and the banner is rebuilt from it with a
                    // two-state page indicator centred horizontally.
                    mAddList.clear();
                    mAddList.addAll(response);
                    mBanner.setPages(
                            new CBViewHolderCreator<NetworkImageHolderView>() {
                                @Override
                                public NetworkImageHolderView createHolder() {
                                    return new NetworkImageHolderView();
                                }
                            }, mAddList).setPageIndicator(new int[]{R.drawable.tab_2, R.drawable.tab_1}).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                }
            }
        });
    }

    /**
     * This pairs with startTurning in onResume so the banner never turns while the fragment is
     * paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 停止翻页
        mBanner.stopTurning();
    }


    /**
     * Binds one challenge card per post, reading from the fragment's shared list.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<HotBean> hotBeanList = new ArrayList<>();

        public MyAdapter(Context context, List<HotBean> hotBeanList) {
            this.context = context;
            this.hotBeanList = hotBeanList;
        }

        @Override
        public int getCount() {
            return hotBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The bean and position are captured for each bind, so a recycled row's listeners
            // always act on the post currently shown in it.
            final HotBean hotBean = hotBeanList.get(position);
            // Child views are looked up once per inflated row and cached in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.hot_item, null);
                holder.mGoodIv = (ImageView) convertView.findViewById(R.id.good_iv);
                holder.mGoodLayout = (LinearLayout) convertView.findViewById(R.id.good_layout);
                holder.mCardView = (CardView) convertView.findViewById(R.id.cardView);
                holder.mPkNumTv = (TextView) convertView.findViewById(R.id.pk_num_tv);
                holder.mGoodTv = (TextView) convertView.findViewById(R.id.good_tv);
                holder.mCommentTv = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.mShareTv = (TextView) convertView.findViewById(R.id.share_tv);
                holder.mChallengeCoverIv = (ZQImageViewRoundOval) convertView.findViewById(R.id.challenge_cover_iv);
                holder.mCommnontLayout = (LinearLayout) convertView.findViewById(R.id.commont_layout);
                holder.mShareLayout = (LinearLayout) convertView.findViewById(R.id.share_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The rounded-corner type and radius are set on every bind, so recycled rows always
            // show the same shape.
            holder.mChallengeCoverIv.setType(ZQImageViewRoundOval.TYPE_ROUND);
            holder.mChallengeCoverIv.setRoundRadius(context.getResources().getDimensionPixelOffset
                    (R.dimen.dp10));
            holder.mPkNumTv.setText(hotBean.getChallengeCount() + "人挑战");
            holder.mGoodTv.setText(hotBean.getThumbsupCount());
            holder.mCommentTv.setText(hotBean.getCommentCount());
            holder.mShareTv.setText(hotBean.getForwardCount());
            // "0" means the user has not liked the post and shows the unpressed icon; any other
            // value shows the pressed icon.
            holder.mGoodIv.setImageResource("0".equals(hotBean.getHasThumsup()) ? R.mipmap.good_challenge_n : R
                    .mipmap.good_challenge_p);
            Utils.setPic(context, holder.mChallengeCoverIv, hotBean.getMediaCover(), R.mipmap
                    .empty_pic);

            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen with the post at this row passed as "hotBean".
                    if (!Utils.collectionIsEmpty(hotBeanList)) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hotBean", (Serializable) hotBeanList.get(position));
                        Intent intent = new Intent(getActivity(),NewChallengeDetailActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
            // A final copy lets the anonymous listeners below reach this row's views.
            final ViewHolder holder1 = holder;

            holder.mGoodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Liking is only attempted when the user is logged in; the icon and count
                    // views are passed along so Good.Good can update them.
                    if (Utils.isLogin(context)) {
                        Good.Good(getActivity(), hotBean, holder1.mGoodIv, holder1.mGoodTv);
                    }
                }
            });

            holder.mCommnontLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is remembered so the post returned by the comment screen can be
                    // placed back at the same index.
                    mPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", hotBean);
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            });

            holder.mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast works because the adapter is built with getActivity() as its
                    // context.
                    new UShareUtil(hotBean).openShare((Activity) context, holder1.mShareTv);
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout mGoodLayout;
            ImageView mGoodIv;
            CardView mCardView;
            TextView mGoodTv;
            TextView mPkNumTv;
            TextView mCommentTv;
            TextView mShareTv;
            ZQImageViewRoundOval mChallengeCoverIv;
            LinearLayout mShareLayout;
            LinearLayout mCommnontLayout;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing changes when the comment screen returns without data.
        if (requestCode == REQUEST_COMMENT && data != null) {
            HotBean hotBean = (HotBean) data.getExtras().getSerializable("hotBean");
            if (hotBean != null) {
                // The returned post replaces the stale one at the same index, which keeps the list
                // order.
                mHotBeanList.remove(mPosition);
                mHotBeanList.add(mPosition, hotBean);
                // Follow state is copied to the other posts by the same author. Example: the
                // returned post has userId "u7" and isFollowed "1", so every other "u7" row gets
                // "1"; any value other than "0" is stored as "1".
                for (int i = 0; i < mHotBeanList.size(); i++) {
                    HotBean tempHotBean = mHotBeanList.get(i);
                    if (hotBean.getUserId().equals(tempHotBean.getUserId()) && i != mPosition) {
                        tempHotBean.setIsFollowed("0".equals(hotBean.getIsFollowed()) ? "0" : "1");
                    }
                }
                mMyAdapter.notifyDataSetChanged();
            }
        }
    }
}
