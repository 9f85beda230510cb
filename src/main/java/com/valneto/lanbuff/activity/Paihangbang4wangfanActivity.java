/*
 * Ranking screen for a skills challenge: it lists the BisaiResult7DBean entries passed in the
 * "result" extra, shows today's date, and lets the user share a screenshot of the whole layout.
 * The share board offers four social platforms and two custom buttons. One custom button saves the
 * image to storage, and the other opens PublishStateActivity with the saved file; a RESULT_OK from
 * that activity is passed back to this screen's caller. The finish and more icons are hidden while
 * the screenshot is taken. SkillsChallengeListAdapter draws each entry's rank, name, score, time
 * and two rows of ball icons built from its shot results.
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
import com.valneto.lanbuff.bean.BisaiResult7DBean;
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

/**
 * 排行榜
 */
public class Paihangbang4wangfanActivity extends BaseActivity {

    /**
     * Request code for PublishStateActivity. onActivityResult uses it to tell that result apart
     * from the results Umeng receives.
     */
    private static final int REQUEST_CODE = 5;
    /**
     * initData replaces this with the list from the intent, and the adapter keeps the same list
     * reference.
     */
    private List<BisaiResult7DBean> datas = new ArrayList<>();
    private SkillsChallengeListAdapter adapter;
    private TextView time;
    private ListView listView;
    /**
     * Root of the layout. Its drawing is what gets shared or saved.
     */
    private RelativeLayout mRootLayout;
    private ImageView mFinishIv;
    private ImageView mMoreIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_paihang_wangfan);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        time = (TextView) findViewById(R.id.time);
        listView = (ListView) findViewById(R.id.listView);
        mFinishIv = (ImageView) findViewById(R.id.finish_iv);
        mMoreIv = (ImageView) findViewById(R.id.more_iv);
    }

    @Override
    public void initData() {
        // The "result" extra must be a serializable ArrayList of BisaiResult7DBean, or the cast
        // throws.
        datas = (ArrayList<BisaiResult7DBean>) getIntent().getSerializableExtra("result");
        adapter = new SkillsChallengeListAdapter(Paihangbang4wangfanActivity.this,datas);
        listView.setAdapter(adapter);
        time.setText(TimeUtils.getCurrentDateYMD());
    }

    @Override
    public void initAction() {
        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mMoreIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share();
            }
        });
    }

    /**
     * 获取View的Bitmap
     */
    private Bitmap bitmapFromView(View v) {
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // The cache bitmap belongs to the view and is released once caching is turned off on the
        // next line, so an independent ARGB_8888 copy is returned.
        Bitmap bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * 友盟分享截图
     */
    private void share() {
        // setDisplayList fixes the four platform entries, and addButton appends the two custom
        // entries. Their keywords are the names checked in the click callback below.
        new ShareAction(Paihangbang4wangfanActivity.this).withText("篮buff")
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ ,SHARE_MEDIA.SINA)
                .addButton("basketball_circle", "basketball_circle", "tab_circle_p", "tab_circle_p")
                .addButton("downLoad","downLoad","download2phone","download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The icons are hidden before the capture so the screenshot shows only the
                        // ranking. The save, publish and platform paths make them visible again.
                        mFinishIv.setVisibility(View.GONE);
                        mMoreIv.setVisibility(View.GONE);
                        Bitmap bitmap = bitmapFromView(mRootLayout);
                        // A null platform means a custom button was tapped, and
                        // snsPlatform.mKeyword tells which one.
                        if(share_media==null){
                            if(snsPlatform.mKeyword.equals("downLoad")){
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                String filePath = BitmapUtil.saveBitmap(bitmap);
                                // The media-scanner broadcast lets the gallery list the new file
                                // without waiting for a rescan.
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(filePath));
                                intent.setData(uri);
                                sendBroadcast(intent);
                                ToastUtil.shortToast(Paihangbang4wangfanActivity.this,"图片保存到本地成功");
                            }else if(snsPlatform.mKeyword.equals("basketball_circle")){
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                // The screenshot is written to a file, and only its path goes into
                                // the bundle under "pic". REQUEST_CODE lets onActivityResult
                                // recognise the return.
                                String filePath = BitmapUtil.saveBitmap(bitmap);
                                bundle.putString("pic",filePath);
                                ActivityUtil.startActivityForResult(Paihangbang4wangfanActivity.this,PublishStateActivity.class,bundle,REQUEST_CODE);
                            }
                        }else {
                            // The "sharing" progress dialog stays up until one of the share
                            // callbacks dismisses it.
                            final AlertDialog dialog = new SpotsDialog(Paihangbang4wangfanActivity.this, "分享中...", R.style.Custom2);
                            dialog.show();
                            UMImage image = new UMImage(Paihangbang4wangfanActivity.this, bitmap);
                            // On success, onResult restores the icons, dismisses the dialog and
                            // closes the screen. onError and onCancel only restore the icons and
                            // dismiss the dialog, so the ranking stays open for another try.
                            new ShareAction(Paihangbang4wangfanActivity.this).setPlatform(share_media)
                                    .withText("多平台分享").withMedia(image)
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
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
        // Umeng receives every result first. Only a RESULT_OK from the REQUEST_CODE launch then
        // reports RESULT_OK upward and closes this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if(requestCode==REQUEST_CODE&&resultCode==RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees what UMShareAPI holds for this activity once the activity is destroyed.
        UMShareAPI.get(this).release();
    }

    //技巧挑战排行榜的适配器
    class SkillsChallengeListAdapter extends BaseAdapter {
        Context context;
        /**
         * After construction this points at the caller's list, not the empty list from the
         * initializer.
         */
        private List<BisaiResult7DBean> datas = new ArrayList<>();

        //构造器传递两个参数,第一个传递上下文,第二个传递数据
        public SkillsChallengeListAdapter(Context context, List<BisaiResult7DBean> datas) {
            super();
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public BisaiResult7DBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Both type methods defer to BaseAdapter, which gives a single view type, so any recycled
         * row can be reused for any position.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return super.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // The row is inflated without being attached, because ListView attaches rows itself.
            // The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_paihang_wangfan_list_item, null, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            BisaiResult7DBean bisaiResult7DBean = getItem(position);

            vh.tvUname.setText(bisaiResult7DBean.getName());
            // The rank comes from the position: position 0 shows 第1名 and position 4 shows 第5名. The
            // list must therefore already be in ranking order.
            vh.tvPaiming.setText("第" + (position + 1) + "名");
            vh.defenTv.setText(bisaiResult7DBean.getFenshu() + "");
            vh.yongshiTv.setText(bisaiResult7DBean.getYongshi() + "");

            // All ten balls are reset to dark and hidden, because a recycled row still holds the
            // balls of the entry it showed before.
            for (ImageView iv : vh.balls_h0) {
                iv.setImageResource(R.mipmap.challenge_basketball_dark);
                iv.setVisibility(View.INVISIBLE);
            }
            for (ImageView iv : vh.balls_h1) {
                iv.setImageResource(R.mipmap.challenge_basketball_dark);
                iv.setVisibility(View.INVISIBLE);
            }

            // Shots fill row 0 until the first made shot or the fifth shot, whichever comes first.
            // Later shots go to row 1, shifted left by diyihangNum. Example [miss, miss, make,
            // miss, make]: row 0 shows shots 0–2 with the third lit, diyihangNum becomes 3, and
            // row 1 shows shot 3 dark in slot 0 and shot 4 lit in slot 1.
            int currentHang = 0;//当前行
            int diyihangNum = 0;//第一行个数
            for (int i = 0; i < bisaiResult7DBean.getJieguoList().size(); i++) {
                boolean touzhong = bisaiResult7DBean.getJieguoList().get(i);
                if (currentHang == 0) {
                    vh.balls_h0[i].setVisibility(View.VISIBLE);
                    if (touzhong) {
                        vh.balls_h0[i].setImageResource(R.mipmap.challenge_basketball_light);
                    } else {
                        vh.balls_h0[i].setImageResource(R.mipmap.challenge_basketball_dark);
                    }

                    // i == 4 closes row 0 after five shots even with no make. For example, five
                    // misses followed by a make puts the make in row-1 slot 0.
                    if (touzhong || i == 4) {
                        currentHang = 1;
                        diyihangNum = i + 1;
                    }
                } else if (currentHang == 1) {
                    vh.balls_h1[i - diyihangNum].setVisibility(View.VISIBLE);
                    if (touzhong) {
                        vh.balls_h1[i - diyihangNum].setImageResource(R.mipmap.challenge_basketball_light);
                    } else {
                        vh.balls_h1[i - diyihangNum].setImageResource(R.mipmap.challenge_basketball_dark);
                    }
                }

            }
            return convertView;
        }

        class ViewHolder {
            private TextView tvPaiming;
            private TextView tvUname;
            private TextView defenTv;
            private TextView yongshiTv;

            /**
             * Each row has five slots, matching the h0_d0..h0_d4 and h1_d0..h1_d4 views. Row 0
             * never goes past index 4, and row 1 can hold at most five shots after row 0.
             */
            private ImageView[] balls_h0 = new ImageView[5];
            private ImageView[] balls_h1 = new ImageView[5];

            public ViewHolder(View v) {
                tvPaiming = (TextView) v.findViewById(R.id.tv_paiming);
                tvUname = (TextView) v.findViewById(R.id.tv_uname);
                balls_h0[0] = (ImageView) v.findViewById(R.id.h0_d0);
                balls_h0[1] = (ImageView) v.findViewById(R.id.h0_d1);
                balls_h0[2] = (ImageView) v.findViewById(R.id.h0_d2);
                balls_h0[3] = (ImageView) v.findViewById(R.id.h0_d3);
                balls_h0[4] = (ImageView) v.findViewById(R.id.h0_d4);
                balls_h1[0] = (ImageView) v.findViewById(R.id.h1_d0);
                balls_h1[1] = (ImageView) v.findViewById(R.id.h1_d1);
                balls_h1[2] = (ImageView) v.findViewById(R.id.h1_d2);
                balls_h1[3] = (ImageView) v.findViewById(R.id.h1_d3);
                balls_h1[4] = (ImageView) v.findViewById(R.id.h1_d4);
                yongshiTv = (TextView) v.findViewById(R.id.yongshi);
                defenTv = (TextView)v.findViewById(R.id.defen);
            }
        }
    }
}
