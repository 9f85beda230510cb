/*
 * Records a clip or takes a still from a back-camera CameraLivingView and returns the file path to
 * the caller. The first tap on the record button names a file, installs a LocalSender and an
 * MP4Packer2, and starts recording. The second tap stops, releases and returns RESULT_OK. The
 * photo button draws the view into a bitmap, saves it as a JPEG and returns RESULT_PHOTO.
 */
package com.valneto.lanbuff.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.garbeto.sopcastsdk.configuration.CameraConfiguration;
import com.garbeto.sopcastsdk.stream.packer.MP4Packer2;
import com.garbeto.sopcastsdk.stream.sender.local.LocalSender;
import com.garbeto.sopcastsdk.ui.CameraLivingView;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍摄短视频（type "video"）或视频/照片（type "video_and_pic"）：
 * 视频存到 外部存储/JCamera，返回 RESULT_OK + "path"；照片返回 101 + "path"
 */
public class VideoActivity extends BaseActivity {
    /**
     * A custom result code so callers can tell a photo from a video; it differs from RESULT_OK,
     * which is -1.
     */
    public static final int RESULT_PHOTO = 101;
    private CameraLivingView mLiveView;
    private TextView mRecordTv;
    private View mPhotoTv;
    private String mDir;
    /**
     * Set on the first record tap and reused on the second, so the started recording and the
     * returned path name the same file.
     */
    private String mVideoName;
    private boolean isRecording;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_video);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mLiveView = (CameraLivingView) findViewById(R.id.liveView);
        mRecordTv = (TextView) findViewById(R.id.record_tv);
        mPhotoTv = findViewById(R.id.photo_tv);
    }

    @Override
    public void initData() {
        File dir = new File(Environment.getExternalStorageDirectory(), "JCamera");
        dir.mkdirs();
        // Kept with a trailing slash so file names can be appended directly.
        mDir = dir.getAbsolutePath() + "/";
        String type = getIntent().getExtras().getString("type");
        mPhotoTv.setVisibility("video_and_pic".equals(type) ? View.VISIBLE : View.GONE);
        // Only the camera facing changes; size and frame rate stay at the CameraConfiguration
        // defaults.
        mLiveView.setCameraConfiguration(new CameraConfiguration.Builder()
                .setFacing(CameraConfiguration.Facing.BACK).build());
        mLiveView.init();
    }

    @Override
    public void initAction() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set on this path, so the caller receives RESULT_CANCELED and no
                // path.
                mLiveView.release();
                finish();
            }
        });
        mRecordTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRecording) {
                    // The millisecond timestamp keeps names distinct from one recording to the
                    // next.
                    mVideoName = "video_" + System.currentTimeMillis() + ".mp4";
                    LocalSender sender = new LocalSender();
                    sender.setVideoName(mVideoName);
                    mLiveView.setSender(sender);
                    mLiveView.setPacker(new MP4Packer2(mDir, mVideoName));
                    mLiveView.start();
                    isRecording = true;
                    mRecordTv.setText("停止");
                    // Hidden once recording starts, so a still cannot be taken during a recording.
                    mPhotoTv.setVisibility(View.GONE);
                } else {
                    mLiveView.stop();
                    mLiveView.release();
                    isRecording = false;
                    setResult(RESULT_OK, new Intent().putExtra("path", mDir + mVideoName));
                    finish();
                }
            }
        });
        mPhotoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = mDir + "photo_" + System.currentTimeMillis() + ".jpg";
                // Math.max(1, ...) keeps the bitmap at least 1x1, since createBitmap throws for a
                // zero width or height, as before the view is laid out.
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, mLiveView.getWidth()), Math.max(1, mLiveView.getHeight()), Bitmap.Config.ARGB_8888);
                mLiveView.draw(new Canvas(bitmap));
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                } catch (IOException e) {
                    // On a write failure the toast shows, and the screen stays open with the
                    // camera not released.
                    ToastUtil.shortToast(VideoActivity.this, "拍照失败");
                    return;
                }
                mLiveView.release();
                setResult(RESULT_PHOTO, new Intent().putExtra("path", path));
                finish();
            }
        });
    }
}
