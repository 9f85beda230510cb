/*
 * Shows the detail of one challenge: a header with its video, deadline, prize image and rule text,
 * above a two-column list of replies fetched from the server. initView finds the list and refresh
 * layout and adds the header, then initData reads the challenge bean from the intent, starts the
 * first detail request, and wires pull-to-refresh to reload the detail and load-more to fetch
 * further reply pages. getDetail clears and refills the shared reply list and creates the adapter,
 * while getChallengeReplyBrowse appends to that same list and notifies the adapter, so it depends
 * on a detail response having arrived first. The adapter packs two replies into each row and sends
 * like and follow toggles as their own requests, changing a bean and its views only when the
 * server answers with status "1".
 */
package com.valneto.lanbuff.activity;

import android.content.Context;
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

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.ChallengeBean;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.callback.ChallengeCallBack;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.PullToRefreshUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.view.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class NewChallengeDetailActivity extends BaseActivity {

    private ListView mLv;
    private ImageView mBackIv;
    private ImageView mCarmerIv;
    private ImageView mStartChallengeIv;
    private RefreshLayout mRefreshLayout;

    private ImageView mHeadPrizeIv;
    private TextView mHeadTimeTv;
    private TextView mHeadPrizeTv;
    private TextView mHeadRequireTv;
    private TextView mHeadFormTv;
    /**
     * Header video player; each successful detail response calls setUp on it again with the
     * challenge's video.
     */
    private JZVideoPlayerStandard mHeadVideoPlayer;
    private TextView mHeadFullRuleTv;
    private GridAdapter mGridAdapter;
    /**
     * The one list object shared with GridAdapter: getDetail clears and refills it, load-more
     * appends to it, and follow clicks change its beans in place.
     */
    private List<HotBean> mHotBeanList = new ArrayList<>();
    /**
     * Challenge received through the "hotBean" extra; its challengeId goes with every detail and
     * reply-page request and it is forwarded unchanged to ChallengeActivity.
     */
    private HotBean mHotBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * When JZVideoPlayer.backPress() reports that the player handled the back press, the activity
     * stays open; otherwise back behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every JZVideoPlayer so playback does not go on after this screen leaves the
        // foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_new_challenge_detail);
    }

    @Override
    public void initTitle() {
    }

    /**
     * initData uses mRefreshLayout and getDetail uses mLv, so these lookups have to run before
     * either of them.
     */
    @Override
    public void initView() {
        mLv = (ListView) findViewById(R.id.lv);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mCarmerIv = (ImageView) findViewById(R.id.camera_iv);
        mStartChallengeIv = (ImageView) findViewById(R.id.start_challenge_iv);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.material_style_ptr_frame);
        PullToRefreshUtil.initPullToRefresh(mRefreshLayout);
        // The header is added here, before getDetail gives the list an adapter, because older
        // ListView versions only accept header views before setAdapter.
        initHead();
    }

    /**
     * The header is a ListView header view, so it scrolls with the replies and sits at list
     * position 0, ahead of the adapter's rows.
     */
    private void initHead() {
        View head = View.inflate(this, R.layout.challenge_detail_head, null);
        mHeadVideoPlayer = (JZVideoPlayerStandard) head.findViewById(R.id.videoplayer);
        mHeadFormTv = (TextView) head.findViewById(R.id.form_tv);
        mHeadRequireTv = (TextView) head.findViewById(R.id.require_tv);
        mHeadPrizeTv = (TextView) head.findViewById(R.id.prize_tv);
        mHeadTimeTv = (TextView) head.findViewById(R.id.time_tv);
        mHeadPrizeIv = (ImageView) head.findViewById(R.id.prize_iv);
        mHeadFullRuleTv = (TextView) head.findViewById(R.id.full_rule_tv);
        mLv.addHeaderView(head);
    }

    @Override
    public void initData() {
        // getExtras() returns null when the intent carries no extras, so this screen must be
        // started with a Bundle holding a serializable "hotBean".
        mHotBean = (HotBean) getIntent().getExtras().getSerializable("hotBean");
        // A single listener serves both the first load and every later pull-to-refresh, so both go
        // through getDetail.
        SwipeRefreshLayout.OnRefreshListener runnable = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetail();
            }
        };
        mRefreshLayout.setOnRefreshListener(runnable);
        // The indicator is switched on by hand and the listener is then called directly to start
        // the first fetch; both of getDetail's callbacks switch the indicator off again.
        mRefreshLayout.setRefreshing(true);
        runnable.onRefresh();
        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The next page is the stored page plus one, compared with the stored total. For
                // example, a stored page of 2 and a total of 3 gives 3, which is not above 3, so
                // page "3" is requested; a stored page of 3 gives 4 > 3, so no request is made and
                // loading is simply stopped.
                if (SharePrefUtil.getIntWithoutZero("challenge_detail_page") + 1 > SharePrefUtil.getInt("challenge_detail_total_page")) {
                    mRefreshLayout.setLoading(false);//关闭
                } else {
                    getChallengeReplyBrowse(String.valueOf(SharePrefUtil.getIntWithoutZero("challenge_detail_page") + 1));
                }
            }
        });
    }

    @Override
    public void initAction() {
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Nothing happens unless Utils.isLogin passes; the same challenge bean is then passed on
        // to ChallengeActivity under the same "hotBean" key.
        mStartChallengeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(NewChallengeDetailActivity.this)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", mHotBean);
                    ActivityUtil.startActivity(NewChallengeDetailActivity.this, ChallengeActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Fetches one further page of replies for this challenge, sending the same user, version,
     * phone and device parameters as the other requests plus challengeId and the page number as a
     * string. ChallengeCallBack delivers a parsed ChallengeBean; its replies are appended to
     * mHotBeanList and shown through the adapter that getDetail created.
     */
    private void getChallengeReplyBrowse(String page) {
        OkHttpUtils.post().url("https://api.app.example/basket/challengeReplyBrowse")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("challengeId", mHotBean.getChallengeId())
                .addParams("page", page).build().
                execute(new ChallengeCallBack() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure both indicators are cleared so the user can pull or scroll
                        // again; the list is left as it was.
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                    }

                    @Override
                    public void onResponse(ChallengeBean response, int id) {
                        if (response != null) {
                            // Appending, rather than replacing, keeps the earlier pages on screen,
                            // so ranks simply continue from the last shown item.
                            mHotBeanList.addAll(response.getHotBeanList());
                            mGridAdapter.notifyDataSetChanged();

                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * Fetches the challenge detail. On success it fills the header views and replaces the whole
     * reply list; on failure it stops the refresh indicator and shows a short toast.
     */
    private void getDetail() {
        OkHttpUtils.post().url("https://api.app.example/basket/challengeDetail")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("challengeId", mHotBean.getChallengeId())
                .build().
                execute(new ChallengeCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mRefreshLayout.setRefreshing(false);
                        ToastUtil.shortToast(NewChallengeDetailActivity.this, "挑战详情加载失败，请检查网络");
                    }

                    @Override
                    public void onResponse(ChallengeBean response, int id) {
                        if (response != null) {
                            // Reloads the header player with the challenge video each time the
                            // detail arrives, including on pull-to-refresh.
                            mHeadVideoPlayer.setUp(response.getVideo()
                                    , 0, "");
                            // The cover and prize images are loaded only for non-empty URLs,
                            // because Picasso throws on an empty path string.
                            if (!TextUtils.isEmpty(response.getMediaCover()))
                                Picasso.with(NewChallengeDetailActivity.this).load(response.getMediaCover()).into(mHeadVideoPlayer.thumbImageView);
                            // The expiry time from the response is shown after a fixed label.
                            mHeadTimeTv.setText("\u622a\u6b62\u65f6\u95f4\uff1a" + response.getExpiredTime());
                            if (!TextUtils.isEmpty(response.getAwardPicUrl()))
                                Picasso.with(NewChallengeDetailActivity.this).load(response.getAwardPicUrl()).into(mHeadPrizeIv);
                            // The description arrives with literal backslash-n pairs; replace
                            // turns each two-character sequence into a real line break, so "a\\nb"
                            // is shown on two lines.
                            mHeadFullRuleTv.setText(response.getDesc().replace("\\n", "\n"));
                            // Clearing and refilling the same list object, then setting a new
                            // adapter, means a refresh drops any pages added by load-more and
                            // starts the list again from the first page.
                            mHotBeanList.clear();
                            mHotBeanList.addAll(response.getHotBeanList());
                            mGridAdapter = new GridAdapter(NewChallengeDetailActivity.this, mHotBeanList);
                            mLv.setAdapter(mGridAdapter);

                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                        }
                    }
                });
    }

    /**
     * Lays the replies out two to a row: row r shows reply 2r on the left and reply 2r+1 on the
     * right, and every row binds both cards and their click actions.
     */
    class GridAdapter extends BaseAdapter {
        private Context context;
        /**
         * Refers to the activity's mHotBeanList itself, so appends and in-place changes made there
         * are seen here after notifyDataSetChanged.
         */
        private List<HotBean> hotBeanList;

        public GridAdapter(Context context, List<HotBean> hotBeanList) {
            this.context = context;
            this.hotBeanList = hotBeanList;
        }

        @Override
        public int getCount() {
            // The row count is half the reply count rounded up: 5 replies give (5+1)/2 = 3 rows,
            // with only a left card in the last row; 4 give 2 and 0 give 0.
            return (hotBeanList.size() + 1) / 2;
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
            // The left reply always exists for a valid row, while the right one only exists when
            // 2r+1 is inside the list; for example row 2 of 5 replies has index 4 on the left and
            // none on the right.
            final HotBean hotBean = hotBeanList.get(position * 2);
            int nextPosition = position * 2 + 1;
            HotBean rightHotBean = null;
            if (nextPosition < hotBeanList.size()) {
                rightHotBean = hotBeanList.get(nextPosition);
            }

            final ViewHolder holder;
            // Views are looked up only when a row is inflated; recycled rows get them back from
            // the tag, so every field below must be set again on each bind to clear the previous
            // row's state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.new_challenge_item, null);
                holder.mCoverIv = (ImageView) convertView.findViewById(R.id.cover_iv);
                holder.mHeadIv = (ImageView) convertView.findViewById(R.id.head_iv);
                holder.mGoodIv = (ImageView) convertView.findViewById(R.id.good_iv);
                holder.mRankTv = (TextView) convertView.findViewById(R.id.rank_tv);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
                holder.mGoodNumTv = (TextView) convertView.findViewById(R.id.good_num_tv);
                holder.mFollowTv = (TextView) convertView.findViewById(R.id.follow_tv);
                holder.mGoodLayout = (LinearLayout) convertView.findViewById(R.id.good_layout);
                holder.mCardView = (CardView) convertView.findViewById(R.id.cardView);
                holder.mRightCoverIv = (ImageView) convertView.findViewById(R.id.right_cover_iv);
                holder.mRightHeadIv = (ImageView) convertView.findViewById(R.id.right_head_iv);
                holder.mRightGoodIv = (ImageView) convertView.findViewById(R.id.right_good_iv);
                holder.mRightRankTv = (TextView) convertView.findViewById(R.id.right_rank_tv);
                holder.mRightNameTv = (TextView) convertView.findViewById(R.id.right_name_tv);
                holder.mRightContentTv = (TextView) convertView.findViewById(R.id.right_content_tv);
                holder.mRightGoodNumTv = (TextView) convertView.findViewById(R.id.right_good_num_tv);
                holder.mRightFollowTv = (TextView) convertView.findViewById(R.id.right_follow_tv);
                holder.mRightGoodLayout = (LinearLayout) convertView.findViewById(R.id.right_good_layout);
                holder.mRightCardView = (CardView) convertView.findViewById(R.id.right_cardView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Utils.setPic(context, holder.mCoverIv, hotBean.getMediaCover(), R.mipmap.empty_pic);
            Utils.setPic(context, holder.mHeadIv, hotBean.getIcon(), R.mipmap.empty_pic);
            // A hasThumsup of "0" selects follow_bg, good_red and an orange count; any other value
            // selects good_bg, good_c_n and a white count. good() uses the same mapping when it
            // redraws after a toggle.
            if ("0".equals(hotBean.getHasThumsup())) {
                holder.mGoodLayout.setBackgroundResource(R.mipmap.follow_bg);
                holder.mGoodIv.setImageResource(R.mipmap.good_red);
                holder.mGoodNumTv.setTextColor(context.getResources().getColor(R.color.orange));
            } else {
                holder.mGoodLayout.setBackgroundResource(R.mipmap.good_bg);
                holder.mGoodIv.setImageResource(R.mipmap.good_c_n);
                holder.mGoodNumTv.setTextColor(context.getResources().getColor(android.R.color.white));
            }
            // Ranks are 1-based: row 0 shows NO.1 and NO.2, row 3 shows NO.7 and NO.8.
            holder.mRankTv.setText("NO." + (position * 2 + 1));
            holder.mNameTv.setText(hotBean.getNick());
            holder.mContentTv.setText(hotBean.getDesc());
            holder.mGoodNumTv.setText(hotBean.getThumbsupCount());
            // An isFollowed of "0" shows one label in orange on follow_bg; any other value shows
            // the second label in white on good_bg, the same mapping follow() uses.
            if ("0".equals(hotBean.getIsFollowed())) {
                holder.mFollowTv.setText("\u5173\u6ce8");
                holder.mFollowTv.setTextColor(context.getResources().getColor(R.color.orange));
                holder.mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
            } else {
                holder.mFollowTv.setText("\u5df2\u5173\u6ce8");
                holder.mFollowTv.setTextColor(context.getResources().getColor(android.R.color.white));
                holder.mFollowTv.setBackgroundResource(R.mipmap.good_bg);
            }

            // Listeners are attached again on every bind so they capture this row's bean and
            // holder rather than those of the row the view was recycled from.
            holder.mGoodLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isLogin(context)) {
                        good(hotBean, holder.mGoodIv, holder.mGoodNumTv, holder.mGoodLayout);
                    }
                }
            });
            // The follow request goes out and, at once, every other bean in the list from the same
            // user (by userId and the replyId test) has its isFollowed flipped locally, then the
            // list is redrawn. The clicked bean itself only flips when follow() gets status "1".
            holder.mFollowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isLogin(context)) {
                        follow(hotBean, holder.mFollowTv);
                        for (int i = 0; i < hotBeanList.size(); i++) {
                            HotBean tempHotBean = hotBeanList.get(i);
                            if (hotBean.getUserId().equals(tempHotBean.getUserId()) && hotBean.getReplyId() != tempHotBean.getReplyId()) {
                                tempHotBean.setIsFollowed("0".equals(tempHotBean.getIsFollowed()) ? "1" : "0");
                            }
                        }
                        notifyDataSetChanged();
                    }

                }
            });
            // Tapping the card opens CommentActivity with this reply's bean under "hotBean".
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", hotBean);
                    ActivityUtil.startActivity(NewChallengeDetailActivity.this, CommentActivity.class, bundle);
                }
            });

            // Tapping the avatar opens NewMeActivity with the reply author's userId and nick.
            holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("showUserId", hotBean.getUserId());
                    bundle.putString("showName", hotBean.getNick());
                    ActivityUtil.startActivity(context, NewMeActivity.class, bundle);
                }
            });

            // INVISIBLE, not GONE, so the empty right slot still takes its space in the last row
            // of an odd-sized list.
            holder.mRightCardView.setVisibility(rightHotBean != null ? View.VISIBLE : View.INVISIBLE);
            if (rightHotBean != null) {
                Utils.setPic(context, holder.mRightCoverIv, rightHotBean.getMediaCover(), R.mipmap.empty_pic);
                Utils.setPic(context, holder.mRightHeadIv, rightHotBean.getIcon(), R.mipmap.empty_pic);
                if ("0".equals(rightHotBean.getHasThumsup())) {
                    holder.mRightGoodLayout.setBackgroundResource(R.mipmap.follow_bg);
                    holder.mRightGoodIv.setImageResource(R.mipmap.good_red);
                    holder.mRightGoodNumTv.setTextColor(context.getResources().getColor(R.color.orange));
                } else {
                    holder.mRightGoodLayout.setBackgroundResource(R.mipmap.good_bg);
                    holder.mRightGoodIv.setImageResource(R.mipmap.good_c_n);
                    holder.mRightGoodNumTv.setTextColor(context.getResources().getColor(android.R.color.white));
                }
                holder.mRightRankTv.setText("NO." + (nextPosition + 1));
                holder.mRightNameTv.setText(rightHotBean.getNick());
                holder.mRightContentTv.setText(rightHotBean.getDesc());
                holder.mRightGoodNumTv.setText(rightHotBean.getThumbsupCount());
                if ("0".equals(rightHotBean.getIsFollowed())) {
                    holder.mRightFollowTv.setText("\u5173\u6ce8");
                    holder.mRightFollowTv.setTextColor(context.getResources().getColor(R.color.orange));
                    holder.mRightFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                } else {
                    holder.mRightFollowTv.setText("\u5df2\u5173\u6ce8");
                    holder.mRightFollowTv.setTextColor(context.getResources().getColor(android.R.color.white));
                    holder.mRightFollowTv.setBackgroundResource(R.mipmap.good_bg);
                }
                // A final copy is needed because the anonymous listeners below can only capture
                // final locals.
                final HotBean finalRightHotBean = rightHotBean;
                holder.mRightGoodLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isLogin(context)) {
                            good(finalRightHotBean, holder.mRightGoodIv, holder.mRightGoodNumTv, holder.mRightGoodLayout);
                        }
                    }
                });
                holder.mRightFollowTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.isLogin(context)) {
                            follow(finalRightHotBean, holder.mRightFollowTv);
                            for (int i = 0; i < hotBeanList.size(); i++) {
                                HotBean tempHotBean = hotBeanList.get(i);
                                if (finalRightHotBean.getUserId().equals(tempHotBean.getUserId()) && finalRightHotBean.getReplyId() != tempHotBean.getReplyId()) {
                                    tempHotBean.setIsFollowed("0".equals(tempHotBean.getIsFollowed()) ? "1" : "0");
                                }
                            }
                            notifyDataSetChanged();
                        }
                    }
                });
                holder.mRightCardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("hotBean", finalRightHotBean);
                        ActivityUtil.startActivity(NewChallengeDetailActivity.this, CommentActivity.class, bundle);
                    }
                });

                holder.mRightHeadIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("showUserId", finalRightHotBean.getUserId());
                        bundle.putString("showName", finalRightHotBean.getNick());
                        ActivityUtil.startActivity(context, NewMeActivity.class, bundle);
                    }
                });
            }

            return convertView;
        }

        //视频点赞
        private void good(final HotBean hotBean, final ImageView mGoodIv, final TextView mGoodNumTv, final LinearLayout mGoodLayout) {
            OkHttpUtils.post().url("https://api.app.example/basket/thumbsupChallengeReply")
                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())
                    .addParams("challengeReplyId", hotBean.getReplyId())
                    .addParams("thumbsupData", "0".equals(hotBean.getHasThumsup()) ? "1" : "0")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("HTTP", "ChallengeGood = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("1".equals(jsonObject.getString("status"))) {
                            // The flag is flipped before the count is adjusted, so the count
                            // change below is decided by the new value.
                            hotBean.setHasThumsup("0".equals(hotBean.getHasThumsup()) ? "1" : "0");
                            int count = Integer.valueOf(hotBean.getThumbsupCount());
                            // The new value picks the direction: a flag that was "0" becomes "1"
                            // and "12" becomes 13; a flag that was "1" becomes "0" and 13 goes
                            // back to 12.
                            hotBean.setThumbsupCount(String.valueOf("0".equals(hotBean.getHasThumsup()) ? count - 1 : count + 1));
                            if ("0".equals(hotBean.getHasThumsup())) {
                                mGoodLayout.setBackgroundResource(R.mipmap.follow_bg);
                                mGoodIv.setImageResource(R.mipmap.good_red);
                                mGoodNumTv.setTextColor(context.getResources().getColor(R.color.orange));
                            } else {
                                mGoodLayout.setBackgroundResource(R.mipmap.good_bg);
                                mGoodIv.setImageResource(R.mipmap.good_c_n);
                                mGoodNumTv.setTextColor(context.getResources().getColor(android.R.color.white));
                            }
                            mGoodNumTv.setText(hotBean.getThumbsupCount());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        //关注
        private void follow(final HotBean hotBean, final TextView mFollowTv) {
            String key = "";
            String value = "";
            String url = "";
            if (!TextUtils.isEmpty(hotBean.getChallengeId())) {
                key = "challengeId";
                value = hotBean.getChallengeId();
                url = "https://api.app.example/basket/follow";
            } else if (!TextUtils.isEmpty(hotBean.getFriendId())) {
                key = "friendId";
                value = hotBean.getFriendId();
                url = "https://api.app.example/basket/followFriend";
            } else if (!TextUtils.isEmpty(hotBean.getReplyId())) {
                key = "challengeReplyId";
                value = hotBean.getReplyId();
                url = "https://api.app.example/basket/challengeReplyFollow";
            }

            OkHttpUtils.post().url(url)
                    .addParams("userId", SharePrefUtil.getStr("userId"))
                    .addParams("version", Utils.getVersionName())
                    .addParams("phone", SharePrefUtil.getStr("phone"))
                    .addParams("device", Utils.getDeviceId())
                    .addParams(key, value)
                    .addParams("followUserId", hotBean.getUserId())
                    .addParams("followData", "0".equals(hotBean.getIsFollowed()) ? "1" : "0")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    LogUtil.d("HTTP", "follow = " + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only status "1" changes anything; other statuses leave the bean and
                        // label as they were, and an unparsable body is printed and otherwise
                        // ignored.
                        if ("1".equals(jsonObject.getString("status"))) {
                            // After the flip the label, colour and background are set from the new
                            // value, using the same "0" mapping that getView uses.
                            hotBean.setIsFollowed("0".equals(hotBean.getIsFollowed()) ? "1" : "0");
                            if ("0".equals(hotBean.getIsFollowed())) {
                                mFollowTv.setText("\u5173\u6ce8");
                                mFollowTv.setTextColor(context.getResources().getColor(R.color.orange));
                                mFollowTv.setBackgroundResource(R.mipmap.follow_bg);
                            } else {
                                mFollowTv.setText("\u5df2\u5173\u6ce8");
                                mFollowTv.setTextColor(context.getResources().getColor(android.R.color.white));
                                mFollowTv.setBackgroundResource(R.mipmap.good_bg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Views of one row: a left and a right item.
         */
        class ViewHolder {
            ImageView mCoverIv;
            ImageView mHeadIv;
            ImageView mGoodIv;
            TextView mRankTv;
            TextView mNameTv;
            TextView mContentTv;
            TextView mGoodNumTv;
            TextView mFollowTv;
            LinearLayout mGoodLayout;
            CardView mCardView;

            /**
             * Right-hand copies of the left fields; getView binds them only when the row has a
             * second reply and otherwise just hides mRightCardView.
             */
            ImageView mRightCoverIv;
            ImageView mRightHeadIv;
            ImageView mRightGoodIv;
            TextView mRightRankTv;
            TextView mRightNameTv;
            TextView mRightContentTv;
            TextView mRightGoodNumTv;
            TextView mRightFollowTv;
            LinearLayout mRightGoodLayout;
            CardView mRightCardView;
        }

    }
}
