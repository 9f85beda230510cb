/*
 * Shows a paged feed of friend-circle posts in a pull-to-refresh ListView, loaded from a remote
 * endpoint through OkHttpUtils. reFresh loads page 1 at once and wires pull-down and load-more
 * gestures to getCircle, which replaces the list for page 1 and appends for later pages. MyAdapter
 * binds each HotBean into a recycled row: avatar, a video player or image grid, text, counters and
 * follow state, plus click handlers for like, follow, share, profile, delete and comments. Opening
 * comments records the row index in mPosition, so onActivityResult can swap in the updated bean
 * and copy its follow state to other posts by the same user.
 */
package com.valneto.lanbuff.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseFragment;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.activity.CommentActivity;
import com.valneto.lanbuff.activity.NewMeActivity;
import com.valneto.lanbuff.activity.PreviewImageActivity;
import com.valneto.lanbuff.activity.PublishStateActivity;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.bean.MediaBean;
import com.valneto.lanbuff.callback.CircleCallback;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.Follow;
import com.valneto.lanbuff.utils.Good;
import com.valneto.lanbuff.utils.PullToRefreshUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.valneto.lanbuff.utils.Utils;
import com.valneto.lanbuff.view.RefreshLayout;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**好友圈Tabhost
 */

public class CircleFragment extends BaseFragment {


    private ListView mLv;
    private ImageView mCameraIv;
    private MyAdapter mMyadapter;
    /**
     * This is the same list instance handed to MyAdapter in initData, so getCircle's clear and
     * addAll, the adapter's removals and onActivityResult's replacement all change what the
     * ListView shows; each change is followed by notifyDataSetChanged.
     */
    private List<HotBean> mBeanList = new ArrayList<>();
    private RefreshLayout mRefreshLayout;
    /**
     * Request code used when opening CommentActivity; onActivityResult handles only this code.
     */
    private static final int REQUEST_COMMENT = 1;
    /**
     * Index of the row whose comments were last opened, written by both the row click and the
     * comment button; onActivityResult replaces the entry at this index with the returned bean.
     */
    private int mPosition;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_circle;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 when the "circlerefresh" preference is set, then clears it so the reload
        // happens once per time the flag is set.
        if (SharePrefUtil.getBoolean("circlerefresh")) {
            reFresh();
            SharePrefUtil.setBoolean("circlerefresh", false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing row video when the fragment is no longer in front.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Installs both gesture listeners and starts a page 1 load; mRefreshLayout must already be set
     * by initView. Each call registers fresh listeners in place of the previous ones.
     */
    private void reFresh() {

        SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getCircle("1");
            }
        };

        mRefreshLayout.setOnRefreshListener(listener);
        //立即进入刷新状态
        mRefreshLayout.setRefreshing(true);
        // The listener is invoked directly so page 1 loads now, not only after the user pulls
        // down; setRefreshing(true) just shows the spinner.
        listener.onRefresh();

/**
 * 加载更多回调在这 执行网路请求时与下拉刷新通过page参数进行区分
 */

        mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Requests the next page only while it is within the stored total: with
                // circle_page 2 and total_circle_page 3 it asks for page "3"; with 3 and 3 it
                // requests nothing. This class reads these two preferences but never writes them.
                if (SharePrefUtil.getIntWithoutZero("circle_page") + 1 <= SharePrefUtil.getInt("total_circle_page")) {
                    getCircle(String.valueOf(SharePrefUtil.getIntWithoutZero("circle_page") + 1));
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Looks up the list, the camera button and the refresh layout; later setup steps use these
        // fields and need this to have run first.
        mLv = ((ListView) view.findViewById(R.id.lv));
        mCameraIv = ((ImageView) view.findViewById(R.id.camera_iv));
        mRefreshLayout = ((RefreshLayout) view.findViewById(R.id.material_style_ptr_frame));
        PullToRefreshUtil.initPullToRefresh(mRefreshLayout);

    }

    @Override
    protected void initData() {
        // Binds the adapter to mBeanList itself, not a copy, so later changes to the list show
        // after notifyDataSetChanged.
        mMyadapter = new MyAdapter(getActivity(), mBeanList);
        mLv.setAdapter(mMyadapter);
    }

    @Override
    protected void initAction() {
        mCameraIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing opens only for a logged-in user; the "type" extra tells the publish
                // screen the post is for the circle feed.
                if (Utils.isLogin(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "circle");
                    ActivityUtil.startActivity(getActivity(), PublishStateActivity.class, bundle);
                }
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the tapped index in mPosition before starting CommentActivity, so the
                // result can be written back to the same row.
                if (!Utils.collectionIsEmpty(mBeanList)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", mBeanList.get(position));
                    mPosition = position;

                    Intent intent = new Intent(getActivity(), CommentActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            }
        });
        // Starts the first load once the click handlers are set.
        reFresh();

    }

    /**
     * Posts the user, device, app version and page number; CircleCallback delivers the reply as a
     * list of HotBean. The page is a string: "1" means a refresh, any other value means load more.
     */
    private void getCircle(final String page) {

        /**
         * 获取朋友圈数据
         */
        OkHttpUtils
                .post()
                .url("https://api.circleapp.example/basket/friend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())//传入deviceId
                .addParams("page", page)//分页参数
                .build()
                .execute(new CircleCallback() {


                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure both the refresh and load-more indicators are cleared, and
                        // the current list stays as it is.
                        mRefreshLayout.setRefreshing(false);
                        mRefreshLayout.setLoading(false);
                    }

                    @Override
                    public void onResponse(final List<HotBean> response, int id) {
                        if (response != null) {
                            // Page "1" clears the list so a refresh replaces the feed: with 20
                            // posts shown, a page 1 reply of 10 leaves 10. For page "2" the same
                            // 10 would be appended, giving 30.
                            if ("1".equals(page)) {
                                mBeanList.clear();
                            }
                            mBeanList.addAll(response);
                            mMyadapter.notifyDataSetChanged();
                            mRefreshLayout.setRefreshing(false);
                            mRefreshLayout.setLoading(false);
                        }
                    }

                });

    }




    /**
     * Inflates and fills one row per HotBean. Every per-row view state is set again on each bind,
     * because recycled rows keep what the previous post set.
     */
    class MyAdapter extends BaseAdapter {
        private Context context;
        private List<HotBean> beanList;

        public MyAdapter(Context context, List<HotBean> beanList) {
            this.context = context;
            this.beanList = beanList;

        }

        @Override
        public int getCount() {
            // Row count follows the shared list, so removals through the delete dialog take effect
            // on the next notifyDataSetChanged.
            return beanList.size();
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
            final HotBean bean = beanList.get(position);
            final ViewHolder holder;
            // View-holder pattern: views are looked up once per inflated row and kept in the tag,
            // and later binds reuse them.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.circle_item,null);
                holder.mHeadIv = ((ImageView) convertView.findViewById(R.id.head_iv));
                holder.mGoodIv = ((ImageView) convertView.findViewById(R.id.good_iv));
                holder.mCommentLayout = ((LinearLayout) convertView.findViewById(R.id.commont_layout));
                holder.mShareLayout = ((LinearLayout) convertView.findViewById(R.id.share_layout));
                holder.mContentTv = ((TextView) convertView.findViewById(R.id.expandable_text));
                holder.mExpandAllTv = ((TextView) convertView.findViewById(R.id.expand_all_tv));
                holder.mGoodTv = ((TextView) convertView.findViewById(R.id.good_tv));
                holder.mCommentTv = ((TextView) convertView.findViewById(R.id.commont_tv));
                holder.mShareTv = ((TextView) convertView.findViewById(R.id.share_tv));
                holder.mFollowTv = ((TextView) convertView.findViewById(R.id.follow_tv));
                holder.mNameTv = ((TextView) convertView.findViewById(R.id.name_tv));
                holder.mTimeTv = ((TextView) convertView.findViewById(R.id.time_tv));
                holder.mCircleTitleTv = ((TextView) convertView.findViewById(R.id.circle_title_tv));
                holder.mVideo = ((JZVideoPlayerStandard) convertView.findViewById(R.id.videoplayer));
                holder.mNineGridView = ((NineGridImageView) convertView.findViewById(R.id.nine_grid_view));
                holder.mMoreLayout = ((LinearLayout) convertView.findViewById(R.id.more_layout));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Loads the avatar URL with the launcher icon as placeholder and error image; a post
            // with no icon gets the default head image. Setting one or the other each time keeps a
            // recycled row from showing the previous post's avatar.
            if (!TextUtils.isEmpty(bean.getIcon())) {
                Picasso.with(context).load(bean.getIcon()).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(holder.mHeadIv);
            } else {
                holder.mHeadIv.setImageResource(R.mipmap.head);
            }
            // Media is kept as a JSON string on the bean and parsed on every bind. With no media,
            // both the player and the grid are hidden.
            List<MediaBean> mediaBeanList = JSON.parseArray(bean.getMedias(), MediaBean.class);
            if (Utils.collectionIsEmpty(mediaBeanList)) {
                holder.mVideo.setVisibility(View.GONE);
                holder.mNineGridView.setVisibility(View.GONE);
            } else {
                // Only the first media item decides the layout: if its type is "video", only that
                // item's URL and cover are shown in the player. Otherwise every item's cover goes
                // into the nine-grid.
                if ("video".equals(mediaBeanList.get(0).getMediaType())) {
                    holder.mVideo.setVisibility(View.VISIBLE);
                    holder.mNineGridView.setVisibility(View.GONE);
                    //首个媒体是视频

                    holder.mVideo.setUp(mediaBeanList.get(0).getUrl(), JZVideoPlayerStandard.SCREEN_WINDOW_NORMAL, "");

                    if (!TextUtils.isEmpty(mediaBeanList.get(0).getMediaCover())) {
                        Picasso.with(context).load(mediaBeanList.get(0).getMediaCover()).into(holder.mVideo.thumbImageView);
                    }

                } else {
                    holder.mVideo.setVisibility(View.GONE);
                    holder.mNineGridView.setVisibility(View.VISIBLE);
                    // A new grid adapter is created for each bind, so a tap opens the preview for
                    // this row's post.
                    NineGridImageViewAdapter<MediaBean> mAdapter = new NineGridImageViewAdapter<MediaBean>() {
                        @Override
                        protected void onDisplayImage(Context context, ImageView imageView, MediaBean photo) {
                            Picasso.with(context).load(photo.getMediaCover()).into(imageView);
                        }

                        @Override
                        protected ImageView generateImageView(Context context) {
                            return super.generateImageView(context);
                        }

                        @Override
                        protected void onItemImageClick(Context context, ImageView imageView, int index, List<MediaBean> photoList) {
                            Bundle bundle = new Bundle();
                            bundle.putString("media", bean.getMedias());
                            // The preview gets the raw media JSON and the tapped index under the
                            // key "positon", so it can show the whole set starting at the tapped
                            // image.
                            bundle.putInt("positon", index);
                            ActivityUtil.startActivity(context, PreviewImageActivity.class, bundle);
                        }
                    };
                    holder.mNineGridView.setAdapter(mAdapter);
                    holder.mNineGridView.setImagesData(mediaBeanList);
                }
            }
            holder.mNameTv.setText(bean.getNick());
            holder.mTimeTv.setText(Utils.getMyworkTime(bean.getSendDate()));
            holder.mCircleTitleTv.setText(bean.getTitle());
            holder.mContentTv.setText(bean.getDesc());
            // A thumbs-up value of "0" shows the unliked icon; any other value shows the liked
            // one.
            holder.mGoodIv.setImageResource("0".equals(bean.getHasThumsup()) ? R.mipmap.good_me_n : R.mipmap.good_me_p);
            holder.mGoodTv.setText(bean.getThumbsupCount());
            holder.mCommentTv.setText(bean.getCommentCount());
            holder.mShareTv.setText(bean.getForwardCount());
            // "0" means not followed: show the "+关注" label on its background. Otherwise clear the
            // text and show the followed image.
            if ("0".equals(bean.getIsFollowed())) {
                holder.mFollowTv.setText("+关注");
                holder.mFollowTv.setBackgroundResource(R.drawable.pk_bg);
            } else {
                holder.mFollowTv.setText("");
                holder.mFollowTv.setBackgroundResource(R.mipmap.follow);
            }

            holder.mContentTv.setEllipsize(TextUtils.TruncateAt.END);
            holder.mContentTv.setMaxLines(6);
            final ViewHolder finalHolder = holder;
            // The expand control appears only when the text runs past the 6-line cap set above:
            // once the row is laid out, its last line is then cut short.
            holder.mContentTv.post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = finalHolder.mContentTv.getLayout();
                    finalHolder.mExpandAllTv.setVisibility(layout != null
                            && layout.getEllipsisCount(layout.getLineCount() - 1) > 0 ? View.VISIBLE : View.GONE);
                }
            });
            // Each bind sets a new listener whose flag starts true, which matches the 6-line cap
            // set again just above. The first tap expands the text and the second collapses it.
            holder.mExpandAllTv.setOnClickListener(new View.OnClickListener() {
                Boolean flag = true;

                @Override
                public void onClick(View v) {
                    if (flag) {
                        flag = false;
                        // setSingleLine(false) lifts the line limit along with removing the
                        // ellipsis, so the whole text is shown.
                        finalHolder.mContentTv.setEllipsize(null);
                        finalHolder.mContentTv.setSingleLine(flag);
                    } else {
                        flag = true;
                        finalHolder.mContentTv.setEllipsize(TextUtils.TruncateAt.END);
                        finalHolder.mContentTv.setMaxLines(6);
                    }
                }
            });

            holder.mCommentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same handoff as the row click: remember the index, pass the bean, and wait
                    // for the result in onActivityResult.
                    mPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", beanList.get(position));

                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, REQUEST_COMMENT);
                }
            });
            holder.mFollowTv.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                    if (Utils.isLogin(context)) {
                        // Follow state is per author, so other posts by the same user in the list
                        // get the opposite of this bean's current isFollowed value. For example,
                        // if bean reads "0", their rows become "1". This row itself is left to
                        // Follow.follow.
                        Follow.follow(bean, finalHolder.mFollowTv);
                        /**
                         * 同一个人发的信息关注状态相同 更新数据集
                         */
                        for (int i = 0; i < beanList.size(); i++) {
                            HotBean tempHotBean = beanList.get(i);
                            if (bean.getUserId().equals(tempHotBean.getUserId())
                                    && i != position) {
                                tempHotBean.setIsFollowed("0".equals(bean.getIsFollowed()) ? "1" : "0");
                            }
                        }

                        notifyDataSetChanged();
                    }
                }
            });
            holder.mGoodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isLogin(context)) {
                        // Liking needs a login; Good.Good receives the bean and both views so it
                        // can update the icon and count for this row.
                        Good.Good(getActivity(), bean, finalHolder.mGoodIv, finalHolder.mGoodTv);
                    }
                }
            });

            holder.mShareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cast works because initData builds the adapter with getActivity() as its
                    // context.
                    new UShareUtil(bean).openShare((Activity) context, finalHolder.mShareTv);
                }
            });

            holder.mHeadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // Opens the author's profile, passing the poster's id and nickname.
                    bundle.putString("showUserId", bean.getUserId());
                    bundle.putString("showName", bean.getNick());
                    ActivityUtil.startActivity(context, NewMeActivity.class, bundle);
                }
            });

            holder.mMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("hotBean", bean);
                    bundle.putString("from", "circle");

                    // The dialog gets the bean and a "circle" source marker. The delete listener
                    // is attached after show(), which works because it only runs later, when the
                    // user confirms.
                    AlertFragment alertFragment = (AlertFragment) Fragment.instantiate(getActivity(), AlertFragment.class.getName(), bundle);
                    alertFragment.show(getFragmentManager(), "AlertFragment");

                    alertFragment.setOnDataDeleteListener(new AlertFragment.OnDataDeleteListener() {
                        @Override
                        public void onDataDelete() {
                            // Removes the post by identity from the shared list, so the fragment's
                            // mBeanList shrinks too and the row disappears on redraw.
                            beanList.remove(bean);
                            notifyDataSetChanged();
                        }
                    });
                }
            });


            return convertView;
        }

        class ViewHolder {
            ImageView mHeadIv;
            TextView mNameTv;
            TextView mTimeTv;
            TextView mCircleTitleTv;
            TextView mContentTv;
            TextView mExpandAllTv;
            ImageView mGoodIv;
            TextView mGoodTv;
            TextView mCommentTv;
            TextView mShareTv;
            LinearLayout mCommentLayout;
            LinearLayout mShareLayout;
            TextView mFollowTv;
            JZVideoPlayerStandard mVideo;
            NineGridImageView mNineGridView;
            LinearLayout mMoreLayout;

        }

        /**
         * Returns the fragment's remembered comment-row index.
         */
        public int getmPosition() {
            return mPosition;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only REQUEST_COMMENT results are handled, and only when the returned intent carries a
        // non-null "hotBean".
        switch (requestCode) {
            case REQUEST_COMMENT:
                if (null != data) {
                    HotBean hotBean = (HotBean) data.getExtras().getSerializable("hotBean");
                    if (null != hotBean) {
                        // Swaps the updated bean into the remembered slot; remove then add at the
                        // same index keeps the list length and order.
                        mBeanList.remove(mPosition);
                        mBeanList.add(mPosition, hotBean);

                        /**
                         * 同一个人发的信息关注状态相同 更新数据集
                         */
                        for (int i = 0; i < mBeanList.size(); i++) {
                            HotBean tempHotBean = mBeanList.get(i);
                            if (hotBean.getUserId().equals(tempHotBean.getUserId())
                                    && i != mPosition) {
                                // Copies the returned bean's follow state to every other post by
                                // the same user: "0" stays "0", anything else becomes "1". The
                                // feed then stays consistent if the user followed or unfollowed
                                // from the comment screen.
                                tempHotBean.setIsFollowed("0".equals(hotBean.getIsFollowed()) ? "0" : "1");
                            }
                        }

                        mMyadapter.notifyDataSetChanged();
                    }
                }
                break;
        }

    }

}
