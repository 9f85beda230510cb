/*
 * Shows a ranked list of challenge results passed in through the launching intent, each row with a
 * name, score, six shot icons and a count of extra made shots, and lets the user share the whole
 * screen as an image. The result list goes from the intent into an inner BaseAdapter that binds
 * each row. Sharing opens a share board, and the chosen entry either saves the screen image, hands
 * it to PublishStateActivity, or sends it to a social platform through the share SDK. Results from
 * PublishStateActivity and from the share SDK come back through onActivityResult, and the SDK is
 * released when the activity is destroyed.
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
import com.valneto.lanbuff.utils.LogUtil;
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

public class SkillsChallengeActivity extends BaseActivity {
    /**
     * Root of the screen; its rendered contents become the image that is saved or shared.
     */
    private RelativeLayout mRootLayout;
    private TextView time;
    private ListView listView;
    /**
     * Replaced in initData by the list from the intent, so this empty list only matters until
     * then.
     */
    private List<BisaiResult7DBean> datas = new ArrayList<>();
    private SkillsChallengeListAdapter adapter;
    private ImageView mFinishIv;
    private ImageView mMoreIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_skills_challenge);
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
        // The caller must put an ArrayList of results under the key "result", since the cast fails
        // for any other Serializable type; the list order becomes the ranking shown in each row.
        datas = (ArrayList<BisaiResult7DBean>) getIntent().getSerializableExtra("result");
        adapter = new SkillsChallengeListAdapter(this, datas);
        listView.setAdapter(adapter);
        // The date shown is the current date at load time, not a date taken from the results.
        time.setText(TimeUtils.getCurrentDateYMD());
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
     * 将视图内容复制为图片
     */
    private Bitmap bitmapFromView(View v) {
        // The drawing cache holds a snapshot of the view as it is drawn right now, which is why
        // the title buttons are hidden before this is called.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        // Disabling the cache on the next line drops the cached bitmap, so an immutable ARGB_8888
        // copy is returned instead of the cache itself.
        Bitmap bitmap = v.getDrawingCache().copy(Bitmap.Config.ARGB_8888, false);
        v.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private void  share(){
        // Builds a board with four platforms plus two custom buttons; the custom buttons arrive in
        // the click callback with a null SHARE_MEDIA and are told apart by their keyword, the
        // first argument of addButton.
        new ShareAction(this).withText("篮buff").setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                .addButton("basketball_circle", "basketball_circle", "tab_circle_p", "tab_circle_p")
                .addButton("downLoad","downLoad","download2phone","download2phone")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Both title buttons are hidden before the capture so they do not appear
                        // in the image; the branches below make them visible again, the platform
                        // branch only once a share callback fires.
                        mFinishIv.setVisibility(View.GONE);
                        mMoreIv.setVisibility(View.GONE);
                        Bitmap shareBitmap = bitmapFromView(mRootLayout);
                        // A null share_media means a custom button was tapped rather than a social
                        // platform.
                        if (share_media == null) {
                            if(snsPlatform.mKeyword.equals("downLoad")){
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                // saveBitmap returns the path of the written file, which is then
                                // announced to the media scanner so the gallery lists it.
                                String localPath = BitmapUtil.saveBitmap(shareBitmap);
                                // 其次把文件插入到系统图库
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri uri = Uri.fromFile(new File(localPath));
                                intent.setData(uri);
                                sendBroadcast(intent);
                                ToastUtil.shortToast(SkillsChallengeActivity.this,"图片保存到本地成功");
                            }else if(snsPlatform.mKeyword.equals("basketball_circle")){
                                mFinishIv.setVisibility(View.VISIBLE);
                                mMoreIv.setVisibility(View.VISIBLE);
                                Bundle bundle = new Bundle();
                                String pics = BitmapUtil.saveBitmap(shareBitmap);
                                bundle.putString("pic", pics);
                                // The saved image path travels in the bundle under "pic", and
                                // REQUEST_CODE lets onActivityResult recognise the return from the
                                // publish screen.
                                ActivityUtil.startActivityForResult(SkillsChallengeActivity.this, PublishStateActivity.class, bundle, REQUEST_CODE);
                            }
                        } else {
                            // The progress dialog stays up until one of the share callbacks
                            // dismisses it.
                            final AlertDialog dialog = new SpotsDialog(SkillsChallengeActivity.this,"分享中...",R.style.Custom2);
                            dialog.show();
                            UMImage image = new UMImage(SkillsChallengeActivity.this, shareBitmap);
                            new ShareAction(SkillsChallengeActivity.this).setPlatform(share_media).withText("多平台分享").withMedia(image) //分享图片
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {
                                        }
                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            mFinishIv.setVisibility(View.VISIBLE);
                                            mMoreIv.setVisibility(View.VISIBLE);
                                            dialog.dismiss();
                                            // A successful share also closes this screen; errors
                                            // and cancels below only restore the buttons and
                                            // dismiss the dialog, leaving the user here.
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


    /**
     * 适配器
     */
    class SkillsChallengeListAdapter extends BaseAdapter {
        /**
         * Assigned the activity's list by reference in the constructor, so getCount and getItem
         * read that same list.
         */
        private List<BisaiResult7DBean> datas = new ArrayList<>();
        Context context;

        public SkillsChallengeListAdapter(Context context, List<BisaiResult7DBean> datas) {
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
        public BisaiResult7DBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its views looked up once into a
            // ViewHolder stored as the tag, and reused rows take the holder back from the tag.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_skills_challenge_list_item, null, false);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.ranking = (TextView) convertView.findViewById(R.id.ranking);
                holder.times = (TextView) convertView.findViewById(R.id.times);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                holder.ball_ivs[0] = (ImageView) convertView.findViewById(R.id.one);
                holder.ball_ivs[1] = (ImageView) convertView.findViewById(R.id.two);
                holder.ball_ivs[2] = (ImageView) convertView.findViewById(R.id.three);
                holder.ball_ivs[3] = (ImageView) convertView.findViewById(R.id.four);
                holder.ball_ivs[4] = (ImageView) convertView.findViewById(R.id.five);
                holder.ball_ivs[5] = (ImageView) convertView.findViewById(R.id.six);
                holder.seven = (ImageView) convertView.findViewById(R.id.seven);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BisaiResult7DBean bean = getItem(position);
            // Rank comes only from position, so the list must already be in ranking order;
            // position 0 shows 第1名.
            holder.ranking.setText("第" + (position + 1) + "名");
            holder.name.setText(bean.getName());
            holder.score.setText(bean.getFenshu() + "");
            // getJieguoList holds one boolean per shot; entries 0 to 5 drive the six icons and
            // each entry from index 6 on counts as an extra hit. For example, a list of nine with
            // true at indices 6 and 8 shows ×2 and lights the seventh icon.
            int times = 0;
            for (int i = 6; i < bean.getJieguoList().size(); i++) {
                if (bean.getJieguoList().get(i)) times++;
            }
            holder.times.setText("×" + times);
            // All six icons are reset to dark first, because a recycled row may still show the
            // previous row's lit icons and a list shorter than six leaves the remaining icons
            // untouched by the next loop.
            for (ImageView iv : holder.ball_ivs) {
                iv.setImageResource(R.mipmap.challenge_basketball_dark);
            }
            for (int i = 0; i < bean.getJieguoList().size(); i++) {
                // The check keeps i inside the six-element icon array when the list has more than
                // six entries.
                if (i <= 5) {
                    LogUtil.d("jjja", "iiii:" + i);
                    holder.ball_ivs[i].setImageResource(bean.getJieguoList().get(i) ? R.mipmap.challenge_basketball_light : R.mipmap.challenge_basketball_dark);
                }
            }
            // The seventh icon is lit when at least one shot from index 6 on was made.
            holder.seven.setImageResource(times > 0 ? R.mipmap.challenge_basketball_light : R.mipmap.challenge_basketball_dark);
            return convertView;
        }

        class ViewHolder {
            private TextView ranking;
            private TextView name;
            private TextView times;
            private TextView score;
            private ImageView one;
            private ImageView two;
            private ImageView three;
            private ImageView four;
            private ImageView five;
            private ImageView six;
            private ImageView seven;
            /**
             * Indexed 0 to 5 to match the first six entries of getJieguoList, filled in getView
             * from ids one through six.
             */
            private ImageView[] ball_ivs = new ImageView[6];

        }
    }


    /**
     * Shared by the publish launch in share() and the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 5;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also forwarded to the share SDK, whatever its request code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A successful publish reports RESULT_OK to whoever started this screen and then closes
        // it.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK instance obtained for this activity.
        UMShareAPI.get(this).release();
    }
}
