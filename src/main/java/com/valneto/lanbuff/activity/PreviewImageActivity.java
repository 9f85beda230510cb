/*
 * Full-screen pager over media items, decoded with fastjson from the JSON string extra "media"
 * into MediaBean objects. It opens at index "positon" and keeps an "n/total" label up to date from
 * the page-change listener. Each page loads the item's url, and its video field when set, into a
 * zoomable PhotoView with Picasso. Tapping the image closes the activity, a long press shares the
 * url through UShareUtil, and the download icon fetches the url into the images directory with
 * OkHttpUtils, then asks the media scanner to index the file.
 */
package com.valneto.lanbuff.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.MediaBean;
import com.valneto.lanbuff.utils.FileDirUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.UShareUtil;
import com.valneto.lanbuff.view.HackyViewPager;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看大图
 */
public class PreviewImageActivity extends BaseActivity {

    private HackyViewPager mVp;
    private List<MediaBean> mediaBeanList;
    /**
     * Start index from the Intent; initData pre-increments it to build the 1-based label, so
     * afterwards it is one past the current item.
     */
    private int postion;
    private TextView mPageTv;
    private SamplePagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_preview_image);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initAction() {
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The label is 1-based: index 2 of 5 items shows "3/5".
                mPageTv.setText((position+1)+"/"+mediaBeanList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void initView() {
        mVp = (HackyViewPager) findViewById(R.id.vp);
        mPageTv = (TextView) findViewById(R.id.image_page_tv);
    }

    @Override
    public void initData() {
        String medias = getIntent().getExtras().getString("media");
        mediaBeanList = JSON.parseArray(medias, MediaBean.class);
        // The key is read as spelled, "positon"; Bundle.getInt returns 0 when it is missing, so
        // the pager then opens on the first item.
        postion = getIntent().getExtras().getInt("positon");
        mAdapter = new SamplePagerAdapter(this,mediaBeanList);
        mVp.setAdapter(mAdapter);
        mVp.setCurrentItem(postion,true);
        // The pre-increment makes the label 1-based and changes postion itself; a start index of 0
        // shows "1/total".
        mPageTv.setText(++postion+"/"+mediaBeanList.size());
    }


    class SamplePagerAdapter extends PagerAdapter {
        /**
         * Replaced by the list passed to the constructor, which is the same list the label counts.
         */
        private List<MediaBean> photos = new ArrayList<>();
        private Context context;
        public SamplePagerAdapter(Context context,List<MediaBean> photos) {
            this.context = context;
            this.photos = photos;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.preview_item, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photo_view);
            ImageView downLoadIv = (ImageView) view.findViewById(R.id.downLoad_iv);
            // When both fields are set, the video request is made second into the same PhotoView,
            // and Picasso lets the later request for a target replace the earlier one.
            if(!TextUtils.isEmpty(photos.get(position).getUrl())) {
                Picasso.with(context).load(photos.get(position).getUrl()).into(photoView);
            }

            if(!TextUtils.isEmpty(photos.get(position).getVideo())) {
                Picasso.with(context).load(photos.get(position).getVideo()).into(photoView);
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(view, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            //点图片退出
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            //长按分享
            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UShareUtil shareUtil = new UShareUtil();
                    // Shares the item's url field. Returning false leaves the long press
                    // unconsumed.
                    shareUtil.openShare(PreviewImageActivity.this,photos.get(position).getUrl());
                    return false;
                }
            });
            //下载到本地
            downLoadIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.shortToast(context,"开始下载图片");
                    OkHttpUtils
                            .get()
                            .url(photos.get(position).getUrl())
                            .build()
                            .execute(new FileCallBack(new FileDirUtil().getImagesDir(), System.currentTimeMillis()+".png") {

                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    ToastUtil.shortToast(context, "图片下载失败");
                                }

                                @Override
                                public void onResponse(File response, int id) {
                                    // A null file counts as a failure; only a real file is passed
                                    // to the media scanner so it appears in the gallery.
                                    ToastUtil.shortToast(context, response!=null?"图片下载成功":"图片下载失败");
                                    if (response != null) {
                                        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                                        Uri uri = Uri.fromFile(response);
                                        intent.setData(uri);
                                        context.sendBroadcast(intent);
                                    }
                                }
                            });
                }
            });


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Works because instantiateItem returns the page view itself as the key, which
            // isViewFromObject checks by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set
            // changes, so pages are rebuilt rather than kept.
            return POSITION_NONE;
        }
    }
}
