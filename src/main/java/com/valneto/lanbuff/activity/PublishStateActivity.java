/*
 * Lets the user compose a post, either a titled "hot" challenge or a "circle" post, attach photos
 * or one video, and upload it as a multipart form. Photos live in mPhotos, which the grid adapter
 * holds by reference. An extra entry, the add icon's resource id turned into a string, marks the
 * add tile at the end of that list. Pickers opened through PopUtil report back to
 * onActivityResult, which fills either the photo list or mVideoPath. Mid-sized album videos are
 * compressed on a worker thread and then played through mHandler. Publishing sends the video if
 * one is set, otherwise the photos.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.FileDirUtil;
import com.valneto.lanbuff.utils.ImageUp;
import com.valneto.lanbuff.utils.JsonUtil;
import com.valneto.lanbuff.utils.KeyBoardUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.PopUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.mabeijianxi.smallvideorecord2.LocalMediaCompress;
import com.mabeijianxi.smallvideorecord2.model.AutoVBRMode;
import com.mabeijianxi.smallvideorecord2.model.LocalMediaConfig;
import com.mabeijianxi.smallvideorecord2.model.OnlyCompressOverBean;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;
import me.iwf.photopicker.PhotoPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishStateActivity extends BaseActivity {

    private LinearLayout mTitleLayout, mFireLayout, mBasketBallLayout;
    private ImageView mFireIv, mBasketballIv, mADDIv;
    private EditText mTitleEt, mConetntEt;
    private TextView mCancelTv, mPublishTv;
    /**
     * Photo path handed in through the "pic" extra; when it is set, a successful photo upload
     * skips the share screen.
     */
    private String mPath;
    /**
     * Request code for the recording screen, and also the message code mHandler reacts to by
     * playing mVideoPath.
     */
    private static final int HOT_VIDEO = 1;
    /**
     * Shared with PublishGridAdapter, so every add or remove here changes the grid once
     * notifyDataSetChanged is called.
     */
    private ArrayList<String> mPhotos = new ArrayList<>();
    private static final int ALBUM_VIDEO = 3;
    private GridView mGridView;
    private PublishGridAdapter mPulishGridAdapter;
    private VideoView mVideoView;
    /**
     * Set either by a recording result, by an album pick, or by the compressor's output; a
     * non-empty value makes publishing send the video instead of photos.
     */
    private String mVideoPath;
    private TextView mRuleTv;
    /**
     * Either "hot" or "circle"; it decides the title row's visibility, which picker popup opens
     * and which endpoint a video goes to.
     */
    private String mType = "hot";
    /**
     * Created when the activity is constructed, so it runs playVideo on the main thread even when
     * the compression thread posts to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HOT_VIDEO) {
                playVideo();
            }
        }
    };
    /**
     * Kept in a field because one runnable shows it and a later runnable dismisses it.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_publish_state);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void initView() {
        mCancelTv = (TextView) findViewById(R.id.cancel_tv);
        mPublishTv = (TextView) findViewById(R.id.publish_tv);
        mTitleLayout = (LinearLayout) findViewById(R.id.title2);
        mFireLayout = (LinearLayout) findViewById(R.id.fire_layout);
        mBasketBallLayout = (LinearLayout) findViewById(R.id.basketball_layout);
        mTitleEt = (EditText) findViewById(R.id.title_et);
        mConetntEt = (EditText) findViewById(R.id.content_et);
        mFireIv = (ImageView) findViewById(R.id.fire_iv);
        mBasketballIv = (ImageView) findViewById(R.id.basketball_iv);
        mADDIv = (ImageView) findViewById(R.id.add_photo_video_iv);
        mADDIv.setVisibility(View.VISIBLE);
        mVideoView = (VideoView) findViewById(R.id.videoView);
        mGridView = (GridView) findViewById(R.id.gridView);
        mRuleTv = (TextView) findViewById(R.id.rule_tv);
    }

    @Override
    public void initData() {
        mPulishGridAdapter = new PublishGridAdapter(this, mPhotos);
        mGridView.setAdapter(mPulishGridAdapter);
        // Assumes the launching intent always carries extras; a missing "type" leaves mType null,
        // which every check treats as not "hot".
        mType = getIntent().getExtras().getString("type");
        if (getIntent().getExtras().getString("pic") != null) {
            mPath = getIntent().getExtras().getString("pic");
            mPhotos.add(mPath);
            // Appends the add-tile marker after the passed photo, so the grid shows the photo
            // followed by the add tile.
            mPhotos.add(String.valueOf(R.mipmap.add_photo_video));
            mGridView.setVisibility(View.VISIBLE);
            mADDIv.setVisibility(View.GONE);
            mPulishGridAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initAction() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PublishStateActivity.this);
                // Asks for confirmation before discarding the draft; only the positive button
                // finishes the activity.
                builder.setMessage("退出此次编辑？")
                        .setCancelable(false)
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        mPublishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishHotVideo();
            }
        });
        // Switches to hot mode, which shows the title field and highlights the fire icon.
        mFireLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleLayout.setVisibility(View.VISIBLE);
                mFireIv.setImageResource(R.mipmap.fire_light);
                mBasketballIv.setImageResource(R.mipmap.basketball_dark);
                mType = "hot";
                mRuleTv.setText("规则：");
            }
        });
        // Switches to circle mode, which hides the title field, so circle uploads send an empty
        // title unless one was typed earlier.
        mBasketBallLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleLayout.setVisibility(View.GONE);
                mFireIv.setImageResource(R.mipmap.fire_dark);
                mBasketballIv.setImageResource(R.mipmap.basketball_light);
                mType = "circle";
                mRuleTv.setText("心情：");
            }
        });
        mADDIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideKeyboard(PublishStateActivity.this);
                // Hot mode opens the challenge popup; circle mode opens the general one with a
                // limit of 9 photos.
                if ("hot".equals(mType)) {
                    PopUtil.showChanllengePopWindow(PublishStateActivity.this, mConetntEt, HOT_VIDEO, ALBUM_VIDEO);
                } else {
                    PopUtil.showPopWindow(PublishStateActivity.this, mConetntEt, HOT_VIDEO, ALBUM_VIDEO, 9);
                }
            }
        });
    }

    /**
     * Compresses the picked video to H.264 at 15 fps and full scale, then stores the output path
     * and asks mHandler to play it.
     */
    private void execCommand(String videoPath) {
        LocalMediaConfig.Buidler buidler = new LocalMediaConfig.Buidler();
        final LocalMediaConfig config = buidler.setVideoPath(videoPath)
                .captureThumbnailsTime(1)
                .doH264Compress(new AutoVBRMode())
                .setFramerate(15)
                .setScale(1.0f)
                .build();
        // startCompress blocks, so it runs on a new thread while the progress dialog is shown and
        // hidden through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = new SpotsDialog(PublishStateActivity.this, "视频压缩中...", R.style.Custom2);
                        dialog.show();
                    }
                });
                OnlyCompressOverBean onlyCompressOverBean = new LocalMediaCompress(config).startCompress();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Written on the worker thread; playVideo reads it only after the HOT_VIDEO
                // message reaches the main thread.
                mVideoPath = onlyCompressOverBean.getVideoPath();
                LogUtil.d("JML", "getVideoPath = " + onlyCompressOverBean.getVideoPath());
                mHandler.sendEmptyMessage(HOT_VIDEO);
            }
        }).start();
    }

    private void publishHotVideo() {
        // Refuses to publish when there is neither a video nor any entry in mPhotos.
        if (TextUtils.isEmpty(mVideoPath) && Utils.collectionIsEmpty(mPhotos)) {
            ToastUtil.shortToast(this, "请选择图片或录制视频");
        } else {
            // A video takes priority; photos are ignored whenever mVideoPath is set.
            if (!TextUtils.isEmpty(mVideoPath)) {
                upLoadVideo();
            } else {
                // Reverses mPhotos in place, which also reorders the grid; the add-tile marker
                // moves from the end to the front before upLoadImages strips it.
                Collections.reverse(mPhotos);
                upLoadImages(mPhotos);
            }
        }
    }

    private void upLoadVideo() {
        final AlertDialog dialog = new SpotsDialog(PublishStateActivity.this, "视频上传中...", R.style.Custom2);
        dialog.show();
        // The endpoint follows mType: hot posts go to challengePublish, all others to
        // publishFriend.
        OkHttpUtils.post().url("hot".equals(mType) ? "https://api.sports.example/basket/challengePublish"
                        : "https://api.sports.example/basket/publishFriend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addFile("video", "video.mp4", new File(mVideoPath))
                .addParams("desc", mConetntEt.getText().toString().trim())
                .addParams("title", mTitleEt.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // A response without "status" or "msg" throws JSONException, which is only
                        // printed, so the dialog stays open in that case.
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("msg");
                            dialog.dismiss();
                            if ("1".equals(status)) {
                                ToastUtil.shortToast(PublishStateActivity.this, message);
                                // Only circle posts parse the response into a HotBean and open
                                // ShareActivity; hot posts just close this screen.
                                if (!"hot".equals(mType)) {
                                    HotBean hotBean = JsonUtil.parseJson2Object(response, HotBean.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("hotBean", hotBean);
                                    ActivityUtil.startActivity(PublishStateActivity.this, ShareActivity.class, bundle);
                                }
                                finish();
                            } else {
                                ToastUtil.shortToast(PublishStateActivity.this, message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void upLoadImages(List<String> photos) {
        final AlertDialog dialog = new SpotsDialog(this, "图片上传中...", R.style.Custom2);
        dialog.show();
        // Strips the add-tile marker so it is not uploaded as a photo; this also changes the list
        // the grid shows.
        if (photos.contains(String.valueOf(R.mipmap.add_photo_video))) {
            photos.remove(String.valueOf(R.mipmap.add_photo_video));
        }
        FileDirUtil fd = new FileDirUtil();
        PostFormBuilder post = OkHttpUtils.post();
        post.url("https://api.sports.example/basket/publishFriend");
        post.addParams("userId", SharePrefUtil.getStr("userId"));
        post.addParams("version", Utils.getVersionName());
        post.addParams("phone", SharePrefUtil.getStr("phone"));
        post.addParams("device", Utils.getDeviceId());
        // Each photo is resized by ImageUp into a new file under the images directory, and all
        // files go under the same "images" form key.
        for (int i = 0; i < photos.size(); i++) {
            LogUtil.d("JML", "photo path = " + photos.get(i));
            // A random UUID name keeps the temp files of one upload from overwriting each other.
            String tempName = fd.getImagesDir() + UUID.randomUUID().toString() + ".jpg";
            post.addFile("images", tempName, ImageUp.revitionImageSizeHD(photos.get(i), tempName));
        }
        post.addParams("desc", mConetntEt.getText().toString().trim());
        post.addParams("title", mTitleEt.getText().toString().trim());
        post.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                // Dismissed before parsing, so the dialog closes even on a non-"1" status, which
                // shows no message.
                dialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if ("1".equals(status)) {
                        ToastUtil.shortToast(PublishStateActivity.this, "图片上传成功");
                        // When no "pic" extra seeded the draft, the response is parsed into a
                        // HotBean and ShareActivity is opened before this screen finishes.
                        if (TextUtils.isEmpty(mPath)) {
                            HotBean hotBean = JsonUtil.parseJson2Object(response, HotBean.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("hotBean", hotBean);
                            ActivityUtil.startActivity(PublishStateActivity.this, ShareActivity.class, bundle);
                        }
                        // RESULT_OK lets a caller that started this screen for a result learn the
                        // photos were posted.
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides both the add icon and the photo grid, so once a video is shown no photos can be added
     * in this screen.
     */
    private void playVideo() {
        mADDIv.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        Uri rawUri = Uri.parse(mVideoPath);
        mVideoView.setVideoURI(rawUri);
        mVideoView.start();
        mVideoView.requestFocus();

        // Restarts playback once prepared and loops it for as long as the preview stays on screen.
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                mediaPlayer.setLooping(true); //循环播放
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Recording result: the path is always stored, but it is only played when it contains
        // "JCamera".
        if (data != null && resultCode == RESULT_OK && HOT_VIDEO == requestCode) {
            mVideoPath = data.getStringExtra("path");
            if (!TextUtils.isEmpty(mVideoPath) && mVideoPath.contains("JCamera")) {
                playVideo();
            }
        }
        // PhotoPicker result: new paths are added, the old add-tile marker is removed, and it is
        // put back at the end only while fewer than 9 photos remain.
        if (resultCode == RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE && data != null) {
            mPhotos.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
            if (mPhotos.contains(String.valueOf(R.mipmap.add_photo_video))) {
                mPhotos.remove(String.valueOf(R.mipmap.add_photo_video));
            }
            LogUtil.d("JML", "photo path = " + mPhotos.get(0).toString());
            if (mPhotos != null && mPhotos.size() > 0) {
                // Example: 3 old photos plus 2 picked give 5 entries, below 9, so the marker is
                // appended for 6 grid items; with 9 photos none is added.
                if (mPhotos.size() < 9) {
                    mPhotos.add(String.valueOf(R.mipmap.add_photo_video));
                }
                if (mPhotos.size() == 10
                        && mPhotos.contains(String.valueOf(R.mipmap.add_photo_video))) {
                    mPhotos.remove(String.valueOf(R.mipmap.add_photo_video));
                }
                mADDIv.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                mPulishGridAdapter.notifyDataSetChanged();
            }
        }
        // Any result with code 101 adds one photo path, regardless of the request code, and
        // rebuilds the marker the same way.
        if (resultCode == 101 && data != null) {
            String path = data.getStringExtra("path");
            mPhotos.add(path);
            if (mPhotos.contains(String.valueOf(R.mipmap.add_photo_video))) {
                mPhotos.remove(String.valueOf(R.mipmap.add_photo_video));
            }
            LogUtil.d("JML", "photo path = " + mPhotos.get(0).toString());
            if (mPhotos != null && mPhotos.size() > 0) {
                if (mPhotos.size() < 9) {
                    mPhotos.add(String.valueOf(R.mipmap.add_photo_video));
                }
                if (mPhotos.size() == 10
                        && mPhotos.contains(String.valueOf(R.mipmap.add_photo_video))) {
                    mPhotos.remove(String.valueOf(R.mipmap.add_photo_video));
                }
                mADDIv.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                mPulishGridAdapter.notifyDataSetChanged();
            }
        }
        // Album video result: the chosen item is looked up through the content resolver and sorted
        // by file size.
        if (requestCode == ALBUM_VIDEO && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            Cursor cursor = getContentResolver().query(uri, null, null, null,
                    null);

            // Reads columns 1, 2 and 3 by position as path, name and byte size, as the log below
            // labels them.
            cursor.moveToFirst();
            String path = cursor.getString(1);
            String name = cursor.getString(2);
            // Turns bytes into whole kilobytes; for example 20,971,520 bytes gives 20,480 KB.
            int size = (int) (Long.valueOf(cursor.getString(3)) / 1024);
            cursor.close();
            LogUtil.d("JML", "path = " + path + "   size = " + size + "   name =" + name);
            // Up to 10,240 KB (10 MB) plays as is; above 66,560 KB (65 MB) is refused; anything in
            // between, such as 20,480 KB, is compressed first.
            if (size <= 10240) {
                mVideoPath = path;
                playVideo();
            } else if (size > 65 * 1024) {
                ToastUtil.shortToast(this, "选择的视频过大");
            } else {
                String outPath = new FileDirUtil().getVideoDir() + System.currentTimeMillis() + ".mp4";

                String s = "-y -i " + path + " -strict -2 -vcodec mpeg4 -preset ultrafast -crf 28 -acodec aac -ar 44100 -ac 1 -b:a 96k -s 640x480 -aspect 16:9 " + outPath;
                execCommand(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared "pic" flag whenever this screen is destroyed, whether it published or
        // was cancelled.
        SharePrefUtil.setBoolean("pic", false);
    }

    /**
     * Grid adapter over the activity's photo list; entries equal to the add-tile marker draw the
     * add icon, all others load the file at that path.
     */
    static class PublishGridAdapter extends BaseAdapter {

        private Context context;
        private List<String> photo;

        public PublishGridAdapter(Context context, List<String> photo) {
            this.context = context;
            this.photo = photo;
        }

        @Override
        public int getCount() {
            return photo.size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            final String path = photo.get(i);
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.publish_grid_item, null);
                holder.mPhotoIv = (ImageView) view.findViewById(R.id.photo_iv);
                holder.mDeleteIv = (ImageView) view.findViewById(R.id.delete_iv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The add tile opens the picker with room for 10 minus the list size; with 3 photos
            // plus the tile that is 10 - 4 = 6, bringing the total to 9.
            if (String.valueOf(R.mipmap.add_photo_video).equals(path)) {
                Picasso.with(context).load(R.mipmap.add_photo_video).into(holder.mPhotoIv);
                holder.mDeleteIv.setVisibility(View.GONE);
                holder.mPhotoIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PopUtil.showPopWindow(context, holder.mPhotoIv, HOT_VIDEO, ALBUM_VIDEO, 10 - photo.size());
                    }
                });
            } else {
                if (path.contains("storage")) {
                    Picasso.with(context).load(new File(path)).into(holder.mPhotoIv);
                } else {
                    Picasso.with(context).load(new File(path)).into(holder.mPhotoIv);
                }
            }
            // Set on every item; the add tile hides its delete icon, so only photos can be
            // removed.
            holder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position this view was bound with and refreshes the grid.
                    photo.remove(i);
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        class ViewHolder {
            ImageView mPhotoIv;
            ImageView mDeleteIv;
        }

    }
}
