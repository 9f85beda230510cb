/*
 * Shows a ranked results table for a competition. The rows (BisaiResult6DBean) and a ruleId arrive
 * in the Intent, together with today's date and a header image picked by ruleId. The more button
 * opens a share board. Choosing an entry hides the two buttons, snapshots root_layout into a
 * bitmap, and then saves it to the gallery, hands it to PublishStateActivity, or sends it to
 * WeChat, QQ or Weibo through the Umeng share SDK. onActivityResult forwards every result to
 * UMShareAPI and closes this screen when publishing comes back with RESULT_OK; onDestroy releases
 * UMShareAPI. The inner adapter renders one row per bean.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.BisaiResult6DBean;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.BitmapUtil;
import com.valneto.lanbuff.utils.TimeUtils;
import com.valneto.lanbuff.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PointChallengeActivity extends BaseActivity{
    private PointChallengeListAdapter adapter;
    private TextView time;
    /**
     * Replaced in initData by the list from the Intent, which the adapter then shares.
     */
    private List<BisaiResult6DBean> datas = new ArrayList<>();
    private ListView listView;
    private ImageView mMoreIv;
    private ImageView mFinishIv;
    private RelativeLayout root_layout;
    private String mDeviceId;
    /**
     * Request code for PublishStateActivity, matched in onActivityResult to decide whether to
     * finish this screen as well.
     */
    private static final int REQUEST_CODE = 5;
    private String mTime;
    /**
     * Picks the header image; it is 0 when the extra is absent, which leaves title_iv as the
     * layout defines it.
     */
    private int ruleId ;
    private ImageView title_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_point_challenge);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        root_layout = (RelativeLayout) findViewById(R.id.root_layout);
        time = (TextView) findViewById(R.id.time);
        listView = (ListView) findViewById(R.id.listView);
        mFinishIv = (ImageView) findViewById(R.id.finish_iv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
        title_iv = (ImageView) findViewById(R.id.title_iv);

    }

    @SuppressWarnings("unchecked")
	@Override
    public void initData() {

        // The adapter numbers rows by position, so the order of this list is the ranking shown on
        // screen.
        datas = (ArrayList<BisaiResult6DBean>) getIntent().getSerializableExtra("result");
        ruleId = getIntent().getIntExtra("ruleId",0);
        adapter = new PointChallengeListAdapter(this,datas);
        listView.setAdapter(adapter);
        time.setText(TimeUtils.getCurrentDateYMD());
        // Only rule ids 1, 3, 4 and 5 replace the header; any other value, 2 included, keeps the
        // layout's image.
        if (1 == ruleId) {//积分争夺赛
            title_iv.setImageResource(R.mipmap.potin_challenge_topimg);
        } else if (3 == ruleId) {//技巧挑战赛
            title_iv.setImageResource(R.mipmap.skill_challenge_topimg);
        } else if (4 == ruleId) {//九桩迎宾赛
            title_iv.setImageResource(R.mipmap.dianwei9_challenge_topimg);
        } else if (5 == ruleId) {
            title_iv.setImageResource(R.mipmap.title_five_bg);
        }
    }

    @Override
    public void initAction() {

        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }


    /**
     * Renders the view through its drawing cache and copies the result as an immutable ARGB_8888
     * bitmap, so the pixels stay valid after the cache is turned off again on the next line.
     */
    private Bitmap bitmapFromView(View root_layout) {
        root_layout.setDrawingCacheEnabled(true);
        root_layout.buildDrawingCache();
        Bitmap bmp = root_layout.getDrawingCache().copy(Bitmap.Config.ARGB_8888,false);
        root_layout.setDrawingCacheEnabled(false);
        return bmp;
    }

    private void share() {
        // The board lists four platforms plus two custom buttons; the callback handles the custom
        // ones in its null-platform branch by their keywords "downLoad" and "basketball_circle".
        new ShareAction(this).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.SINA
                ).addButton("basketball_circle", "basketball_circle", "tab_circle_p", "tab_circle_p")
                .addButton("downLoad", "downLoad", "download2phone", "download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, final SHARE_MEDIA share_media) {
                        // The buttons are hidden before the snapshot so they are not drawn into
                        // the shared image. The two keyword branches and the result, error and
                        // cancel callbacks make them visible again.
                        mFinishIv.setVisibility(View.GONE);
                        mMoreIv.setVisibility(View.GONE);
                        final Bitmap bitmap = bitmapFromView(root_layout);
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("downLoad")) {
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                // Writes the snapshot through BitmapUtil, then broadcasts a
                                // media-scanner request for that file so the gallery picks it up.
                                String path = BitmapUtil.saveBitmap(bitmap);
                                Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                Uri uri = Uri.fromFile(new File(path));
                                intent.setData(uri);
                                sendBroadcast(intent);
                                ToastUtil.shortToast(PointChallengeActivity.this, "图片保存到本地成功");
                            } else if (snsPlatform.mKeyword.equals("basketball_circle")) {
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                // Hands over the saved file path as "pic". If PublishStateActivity
                                // returns RESULT_OK, onActivityResult also closes this screen.
                                String path = BitmapUtil.saveBitmap(bitmap);
                                bundle.putString("pic", path);
                                ActivityUtil.startActivityForResult(PointChallengeActivity.this, PublishStateActivity.class, bundle, REQUEST_CODE);
                            }
                        } else {
                            // A spinner dialog covers the platform share; the result, error and
                            // cancel callbacks all dismiss it.
                            final AlertDialog dialog = new SpotsDialog(PointChallengeActivity.this, "分享中...", R.style.Custom2);

                            dialog.show();
                            UMImage image = new UMImage(PointChallengeActivity.this, bitmap);
                            new ShareAction(PointChallengeActivity.this).setPlatform(share_media)
                                    .withText("多平台分享")
                                    .withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            // Only a successful share also closes the results
                                            // screen; error and cancel just restore the buttons
                                            // and drop the dialog.
                                            finish();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                        }
                                    }).share();
                        }

                    }
                }).open();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code so the share SDK can finish platform callbacks that
        // come back as activity results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only the publish request ending in RESULT_OK passes RESULT_OK to this screen's caller
        // and closes it.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }


    /**
     * Lists the beans it is given, in order; the item id is the position, and the type overrides
     * below keep BaseAdapter's single view type.
     */
    class PointChallengeListAdapter extends BaseAdapter {
        Context context;
        private List<BisaiResult6DBean> datas = new ArrayList<>();

        public PointChallengeListAdapter(Context context, List<BisaiResult6DBean> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row brings its ViewHolder in the tag, so the five findViewById calls run
            // only when a row is first inflated.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated without a parent, so the item layout's root layout parameters are not
                // applied here.
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_point_challenge_list_item, null, false);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.ranking = (TextView) convertView.findViewById(R.id.ranking);
                viewHolder.time = (TextView) convertView.findViewById(R.id.time);
                viewHolder.rate = (TextView) convertView.findViewById(R.id.rate);
                viewHolder.score = (TextView) convertView.findViewById(R.id.score);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The rank is 1-based from the position: position 0 shows "第1名".
            viewHolder.ranking.setText("第"+(position+1)+"名");
            viewHolder.name.setText(datas.get(position).getName());
            viewHolder.rate.setText(datas.get(position).getMingzhonglv());
            viewHolder.time.setText(datas.get(position).getYongshi());
            // Joins three bean values with slashes in the order lianzhongshu, mingzhongshu,
            // toulanshu; values 3, 7 and 10 give "3/7/10".
            viewHolder.score.setText(datas.get(position).getLianzhongshu()+"/"+datas.get(position).getMingzhongshu()+"/"+datas.get(position).getToulanshu());
            return convertView;
        }

        /**
         * The row's five text views, kept in the row's tag for reuse.
         */
        class ViewHolder {
            private TextView ranking;
            private TextView name;
            private TextView score;
            private TextView time;
            private TextView rate;
        }
    }
}
