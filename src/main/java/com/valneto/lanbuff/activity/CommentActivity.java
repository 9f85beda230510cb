/*
 * Shows one post's detail screen with its comment thread. The post arrives as a serialized HotBean
 * in the launch intent. initView builds the post header and attaches it to the comment ListView,
 * and initData fills that header from the bean. initAction wires the header buttons and starts the
 * first comment load. getComments posts a paged request whose endpoint depends on which id the
 * bean carries, then refills or extends the shared mCommentList, which CommentAdapter reads
 * directly. Leaving via the cancel icon or back hands the bean back to the caller as the activity
 * result.
 */
package com.valneto.lanbuff.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.CommentBean;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.bean.MediaBean;
import com.valneto.lanbuff.callback.CommentCallback;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.Comment;
import com.valneto.lanbuff.utils.Follow;
import com.valneto.lanbuff.utils.Good;
import com.valneto.lanbuff.utils.KeyBoardUtil;
import com.valneto.lanbuff.utils.PullToRefreshUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.view.RefreshLayout;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.UMShareAPI;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Hosts the post header, the comment list and the comment input bar. The view fields are set in
 * initView, and initData and initAction dereference them, so initView has to run first.
 */
public class CommentActivity extends BaseActivity {

    private RefreshLayout mRefreshLayout;

    private ImageView mHeadHeadIv, mHeadGoodIv, mHeadShareIv, mCancelIv;
    private TextView mHeadNameTv, mHeadTimeTv, mHeadFouceTv, mHeadFullContentTv, mHeadGoodTv, mHeadCommnetTv;
    private TextView mHeadShareTv, mHeadTotalCommentTv, mHeadPKNumTv;
    private GridView mHeadGridView;
    private LinearLayout mHeadShareLayout, mHeadCommentLayout;
    private JZVideoPlayerStandard mHeadVideo;

    private EditText mCommnetEt;
    private TextView mSendTv, mTitleTv;

    private ListView mCommentLv;
    /**
     * The same list instance is passed to CommentAdapter and to Comment.sendComment, so changes
     * made through any of them show up after notifyDataSetChanged. Replace it with a new list and
     * the adapter no longer sees changes.
     */
    private List<CommentBean> mCommentList = new ArrayList<>();
    private CommentAdapter mCommentAdapter;

    /**
     * Read from the intent in initData; every listener and getComments use it. It is returned
     * unchanged in identity as the activity result.
     */
    private HotBean mHotBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing header video when the screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comment);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mRefreshLayout = (RefreshLayout) findViewById(R.id.material_style_ptr_frame);
        PullToRefreshUtil.initPullToRefresh(mRefreshLayout);

        mCommnetEt = (EditText) findViewById(R.id.comment_et);
        mSendTv = (TextView) findViewById(R.id.send_tv);
        mTitleTv = (TextView) findViewById(R.id.title_tv);
        mCancelIv = (ImageView) findViewById(R.id.cancel_iv);

        // The header is inflated with no parent, so its views are found on the header and not on
        // the activity.
        View head = View.inflate(this, R.layout.comment_head, null);

        mHeadHeadIv = (ImageView) head.findViewById(R.id.head_iv);
        mHeadGoodIv = (ImageView) head.findViewById(R.id.good_iv);
        mHeadShareIv = (ImageView) head.findViewById(R.id.head_share_iv);

        mHeadNameTv = (TextView) head.findViewById(R.id.name_tv);
        mHeadTimeTv = (TextView) head.findViewById(R.id.time_tv);
        mHeadFouceTv = (TextView) head.findViewById(R.id.fouce_tv);
        mHeadFullContentTv = (TextView) head.findViewById(R.id.content_tv);
        mHeadGoodTv = (TextView) head.findViewById(R.id.good_tv);
        mHeadCommnetTv = (TextView) head.findViewById(R.id.commont_tv);
        mHeadShareTv = (TextView) head.findViewById(R.id.share_tv);
        mHeadTotalCommentTv = (TextView) head.findViewById(R.id.total_comment_tv);
        mHeadPKNumTv = (TextView) head.findViewById(R.id.pk_num_tv);

        mHeadGridView = (GridView) head.findViewById(R.id.gridView);

        mHeadShareLayout = (LinearLayout) head.findViewById(R.id.share_layout);
        mHeadCommentLayout = (LinearLayout) head.findViewById(R.id.commont_layout);
        mHeadVideo = (JZVideoPlayerStandard) head.findViewById(R.id.videoplayer);


        mCommentLv = (ListView) findViewById(R.id.commont_lv);

        // Added as a header row of the list, so it scrolls with the comments. It is attached here,
        // before initData sets the adapter.
        mCommentLv.addHeaderView(head);
    }

    @Override
    public void initData() {
        // Throws if the intent has no extras or no "hotBean" entry; the screen needs a launch
        // bundle carrying the post.
        mHotBean = (HotBean) getIntent().getExtras().getSerializable("hotBean");
        List<MediaBean> mediaBeanList = JSON.parseArray(mHotBean.getMedias(), MediaBean.class);
        // Only the first media item decides the layout. With no media, the bean's own video field
        // plays in the header. If item 0 is "video", its URL plays. Otherwise all items go to the
        // image grid, including any later video items.
        if (Utils.collectionIsEmpty(mediaBeanList)) {
            mHeadVideo.setVisibility(View.VISIBLE);
            mHeadGridView.setVisibility(View.GONE);
            mHeadVideo.setUp(mHotBean.getVideo(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
            if (!TextUtils.isEmpty(mHotBean.getMediaCover())) {
                // The cover is loaded only when present; otherwise the player keeps its default
                // thumbnail.
                Picasso.with(this).load(mHotBean.getMediaCover()).into(mHeadVideo.thumbImageView);
            }
        } else {
            if ("video".equals(mediaBeanList.get(0).getMediaType())) {
                mHeadVideo.setVisibility(View.VISIBLE);
                mHeadGridView.setVisibility(View.GONE);
                mHeadVideo.setUp(mediaBeanList.get(0).getUrl(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");
                if (!TextUtils.isEmpty(mediaBeanList.get(0).getMediaCover())) {
                    Picasso.with(this).load(mediaBeanList.get(0).getMediaCover()).into(mHeadVideo.thumbImageView);
                }
            } else {
                mHeadVideo.setVisibility(View.GONE);
                mHeadGridView.setVisibility(View.VISIBLE);
                mHeadGridView.setAdapter(new GridAdapter(this, mediaBeanList));
            }
        }
        //头像
        mHeadHeadIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("showUserId", mHotBean.getUserId());
                bundle.putString("showName", mHotBean.getNick());
                ActivityUtil.startActivity(CommentActivity.this, NewMeActivity.class, bundle);
            }
        });

        // A remote avatar falls back to the launcher icon on load failure, while a missing URL
        // uses the local head image.
        if (!TextUtils.isEmpty(mHotBean.getIcon())) {
            Picasso.with(this).load(mHotBean.getIcon()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(mHeadHeadIv);
        } else {
            mHeadHeadIv.setImageResource(R.mipmap.head);
        }

        mHeadNameTv.setText(mHotBean.getNick());
        mHeadTimeTv.setText(Utils.getMyworkTime(mHotBean.getSendDate()));
        // Turns literal backslash-n pairs in the description into real line breaks, so "a\nb"
        // shows as two lines.
        mHeadFullContentTv.setText(mHotBean.getDesc().replace("\\n", "\n"));
        mHeadGoodTv.setText(mHotBean.getThumbsupCount());
        mHeadCommnetTv.setText(mHotBean.getCommentCount());
        mHeadShareTv.setText(mHotBean.getForwardCount());
        mHeadPKNumTv.setText(mHotBean.getChallengeCount());
        // "0" means the current user has not liked the post and picks the plain icon. Any other
        // value, including null, shows the red one.
        mHeadGoodIv.setImageResource("0".equals(mHotBean.getHasThumsup()) ? R.mipmap.good : R.mipmap.good_red);
        // "0" shows the follow prompt on a shaped background. Any other value clears the text and
        // shows the followed image instead.
        if ("0".equals(mHotBean.getIsFollowed())) {
            mHeadFouceTv.setText("+关注");
            mHeadFouceTv.setBackgroundResource(R.drawable.pk_bg);
        } else {
            mHeadFouceTv.setText("");
            mHeadFouceTv.setBackgroundResource(R.mipmap.follow);
        }


        // Starts empty; rows appear when the first getComments response arrives.
        mCommentAdapter = new CommentAdapter(this, mCommentList);
        mCommentLv.setAdapter(mCommentAdapter);
    }

    @Override
    public void initAction() {

        mHeadShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new share helper is built per click, so it always shares the current mHotBean
                // and updates the header share count view.
                UShareUtil uShareUtil = new UShareUtil(mHotBean);
                uShareUtil.openShare(CommentActivity.this, mHeadShareTv);
            }
        });

        //预览图片
        mHeadGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                bundle.putString("media", mHotBean.getMedias());
                // The position is the grid index and matches the order of items in the media JSON
                // passed alongside it. The key spelling "positon" must match what the preview
                // screen reads.
                bundle.putInt("positon", i);
                ActivityUtil.startActivity(CommentActivity.this, PreviewImageActivity.class, bundle);
            }
        });

        //关注
        mHeadFouceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follow, like and send do their work only when Utils.isLogin returns true.
                if (Utils.isLogin(CommentActivity.this)) {
                    Follow.follow(mHotBean, mHeadFouceTv);
                }
            }
        });

        //点赞
        mHeadGoodIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLogin(CommentActivity.this)) {
                    Good.Good(CommentActivity.this, mHotBean, mHeadGoodIv, mHeadGoodTv);
                }
            }
        });

        mHeadCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the keyboard and focuses the input bar at the bottom, so tapping the
                // header comment count acts as "reply".
                KeyBoardUtil.showSoftInput(CommentActivity.this, mHeadCommentLayout);
                mCommnetEt.requestFocus();
            }
        });
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isLogin(CommentActivity.this)) {
                    // Whitespace-only input is trimmed to empty and rejected with a toast instead
                    // of being sent.
                    String currentComment = mCommnetEt.getText().toString().trim();
                    if (TextUtils.isEmpty(currentComment)) {
                        ToastUtil.shortToast(CommentActivity.this, "请输入评论");
                    } else {
                        // sendComment gets the list, adapter, input field and both comment count
                        // views, so it can append the new comment and update the counts shown
                        // here.
                        Comment.sendComment(currentComment, mHotBean, mCommentList, CommentActivity.this, mCommentAdapter,
                                mCommnetEt, mHeadCommnetTv, mHeadTotalCommentTv);
                    }
                }
            }
        });
        mCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns RESULT_OK with the current bean so the caller can pick up changes to
                // follow, like or comment state made on this screen.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("hotBean", mHotBean);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //下拉刷新 加载更多
        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getComments(mHotBean, String.valueOf("1"));
            }
        };
        mRefreshLayout.setOnRefreshListener(listener);
        // Shows the spinner and calls the listener directly, so the first page loads on open
        // without a pull gesture.
        mRefreshLayout.setRefreshing(true);
        listener.onRefresh();

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Compares the next page number with the stored total page count. Example: stored
                // page 2 and total 3 gives 3 > 3, false, so page "3" is requested. Stored page 3
                // gives 4 > 3, so loading just stops.
                if (SharePrefUtil.getIntWithoutZero("comment_page") + 1 > SharePrefUtil.getInt("comment_total_page")) {
                    mRefreshLayout.setLoading(false);
                } else {
                    getComments(mHotBean, SharePrefUtil.getInt("comment_page") + 1 + "");
                }
            }
        });
    }

    /**
     * Fetches one page of comments. The page string "1" means refresh; any other page appends. The
     * reply arrives through CommentCallback as a list of CommentBean.
     */
    private void getComments(HotBean hotBean, final String page) {
        String urlType;
        String id;
        String url;

        // The id type is checked in a fixed order: challengeId, then replyId, then friendId. A
        // bean with both a challengeId and a replyId therefore gets the challenge discussion list.
        // The friendId branch is used even when that id is empty.
        if (!TextUtils.isEmpty(hotBean.getChallengeId())) {
            urlType = "challengeId";
            id = hotBean.getChallengeId();
            url = "https://api.courtapp.example/basket/challengeDiscussList";
        } else if (!TextUtils.isEmpty(hotBean.getReplyId())) {//这是评论的评论
            urlType = "challengeReplyId";
            id = hotBean.getReplyId();
            url = "https://api.courtapp.example/basket/challengeReplyDiscussList";
        } else {
            urlType = "friendId";
            id = hotBean.getFriendId();
            url = "https://api.courtapp.example/basket/friendDetail";
        }
        // Each request carries the stored user id and phone, the app version and device id, the
        // page, and the one id chosen above under its matching parameter name.
        OkHttpUtils.post()
                .url(url)
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("page", page)
                .addParams(urlType, id)
                .build()
                .execute(new CommentCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the spinners are cleared; the list keeps its current
                        // contents.
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                    }

                    @Override
                    public void onResponse(final List<CommentBean> response, int id) {
                        if (response != null) {
                            // A page-1 reply replaces the list, so pull-to-refresh never
                            // duplicates rows. Later pages are appended after existing comments.
                            if ("1".equals(page)) {
                                mCommentList.clear();
                            }
                            mCommentList.addAll(response);
                            // The spinners are turned off only inside this non-null branch, after
                            // the new rows are in place.
                            mCommentAdapter.notifyDataSetChanged();
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);

                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the Umeng share SDK so share flows launched from this screen get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes back, for example to leave full screen, the activity
        // stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // Same result as the cancel icon: the current bean goes back with RESULT_OK before the
        // activity finishes.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("hotBean", mHotBean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
        super.onBackPressed();

    }


    /**
     * Shows the cover image of each media item in the header grid, one cell per list element.
     */
    static class GridAdapter extends BaseAdapter {
        private Context context;
        private List<MediaBean> mediaBeanList;

        public GridAdapter(Context context, List<MediaBean> mediaBeanList) {
            this.context = context;
            this.mediaBeanList = mediaBeanList;
        }

        @Override
        public int getCount() {
            return mediaBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the MediaBean; the click handler uses the position
            // only.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses cells through the tag holder, so findViewById runs only when a cell is first
         * inflated.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            MediaBean mediaBean = mediaBeanList.get(i);
            GridViewHolder holder;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_grid_item, null);
                holder.mPicIv = (ImageView) convertView.findViewById(R.id.pic_iv);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            // Loads an image only when a cover URL exists; a reused cell with no cover is not
            // reset.
            if (!TextUtils.isEmpty(mediaBean.getMediaCover())) {
                Picasso.with(context).load(mediaBean.getMediaCover()).into(holder.mPicIv);
            }
            return convertView;
        }

        class GridViewHolder {
            ImageView mPicIv;
        }
    }

    /**
     * Renders mCommentList rows. It holds the activity's list by reference, so it reflects
     * whatever getComments or sendComment put there.
     */
    static class CommentAdapter extends BaseAdapter {
        private Context context;
        private List<CommentBean> commentBeanList;

        public CommentAdapter(Context context, List<CommentBean> commentBeanList) {
            this.context = context;
            this.commentBeanList = commentBeanList;
        }

        @Override
        public int getCount() {
            return commentBeanList.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the row index, not the CommentBean; nothing here reads items through this
            // method.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CommentBean commentBean = commentBeanList.get(i);

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_item, null);
                holder.mHeadIv = (ImageView) convertView.findViewById(R.id.head_iv);
                holder.mNameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.mTimeTv = (TextView) convertView.findViewById(R.id.time_tv);
                holder.mCommentTv = (TextView) convertView.findViewById(R.id.comment_tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Uses the author field if set, else the nick. Comments from different sources fill
            // one or the other.
            holder.mNameTv.setText(!TextUtils.isEmpty(commentBean.getAuthor()) ? commentBean.getAuthor() : commentBean.getNick());
            // Formats date when present, else sendDate, with the same time formatter the header
            // uses.
            holder.mTimeTv.setText(!TextUtils.isEmpty(commentBean.getDate()) ? Utils.getMyworkTime(commentBean.getDate()) : Utils.getMyworkTime(commentBean.getSendDate()));
            holder.mCommentTv.setText(commentBean.getComment());
            // A remote avatar that fails to load falls back to the default head image, and the
            // same image is used when there is no URL. This keeps a recycled row from showing the
            // previous row's avatar.
            if (!TextUtils.isEmpty(commentBean.getIcon())) {
                Picasso.with(context).load(commentBean.getIcon()).error(R.mipmap.head).into(holder.mHeadIv);
            } else {
                holder.mHeadIv.setImageResource(R.mipmap.head);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView mHeadIv;
            TextView mNameTv, mTimeTv, mCommentTv;
        }
    }


}
