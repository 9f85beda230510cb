/*
 * Lets the user answer a challenge with a video. The challenge arrives as a serialized HotBean
 * under "hotBean". A video path comes back through onActivityResult, either from VideoActivity or
 * from the gallery picker. Submit posts that file with the user and device fields as a multipart
 * request. A spinner covers the upload, and a reply with status "1" sets hotrefresh in stored
 * prefs and closes the screen.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import dmax.dialog.SpotsDialog;
import okhttp3.Call;

/**
 * 应战：拍摄或从相册选一段视频，上传为这个挑战的回复
 */
public class ChallengeActivity extends BaseActivity {
    /**
     * Request codes that onActivityResult uses to tell a recorder result from a gallery pick.
     */
    private static final int RECORD_VIDEO = 1;
    private static final int ALBUM_VIDEO = 3;
    private HotBean mHotBean;
    private TextView mTitleTv;
    private TextView mVideoTv;
    private EditText mDescEt;
    /**
     * Set only in onActivityResult; submit refuses to upload while it is null or empty.
     */
    private String mVideoPath;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_challenge);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findViewById(R.id.tab_title_tv);
        mVideoTv = (TextView) findViewById(R.id.video_path_tv);
        mDescEt = (EditText) findViewById(R.id.desc_et);
    }

    @Override
    public void initData() {
        // The starting intent must carry extras with a HotBean under "hotBean", and the title
        // comes from it.
        mHotBean = (HotBean) getIntent().getExtras().getSerializable("hotBean");
        mTitleTv.setText(mHotBean.getTitle());
    }

    @Override
    public void initAction() {
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.record_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type "video" makes VideoActivity hide its photo button, so only a recorded video
                // path comes back on RESULT_OK.
                bundle.putString("type", "video");
                ActivityUtil.startActivityForResult(ChallengeActivity.this, VideoActivity.class, bundle, RECORD_VIDEO);
            }
        });
        findViewById(R.id.album_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker returns a content URI, not a file path; onActivityResult resolves it
                // through MediaStore.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), ALBUM_VIDEO);
            }
        });
        findViewById(R.id.submit_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the upload, so a File is never built from a null path.
                if (TextUtils.isEmpty(mVideoPath)) {
                    ToastUtil.shortToast(ChallengeActivity.this, "请先拍摄或选择视频");
                } else {
                    upLoadVideo();
                }
            }
        });
    }

    private void upLoadVideo() {
        // Shown before the request and dismissed first thing in both callbacks, so the spinner
        // closes however the call ends.
        final AlertDialog dialog = new SpotsDialog(this, "视频上传中...", R.style.Custom2);
        dialog.show();
        // Text fields come from stored prefs, device info, the challenge id and the trimmed
        // description. The file is always sent as part "video" named video.mp4, whatever the
        // picked file is called.
        OkHttpUtils.post().url("https://api.sports.example/basket/challengeReply")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addParams("challengeId", mHotBean.getChallengeId())
                .addParams("desc", mDescEt.getText().toString().trim())
                .addFile("video", "video.mp4", new File(mVideoPath))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        ToastUtil.shortToast(ChallengeActivity.this, "上传失败");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // msg is toasted for any reply that parses; only status "1" counts as
                        // success and closes the screen.
                        dialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            ToastUtil.shortToast(ChallengeActivity.this, jsonObject.getString("msg"));
                            if ("1".equals(jsonObject.getString("status"))) {
                                SharePrefUtil.setBoolean("hotrefresh", true);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing, so an earlier chosen path
        // stays in place.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == RECORD_VIDEO) {
            mVideoPath = data.getStringExtra("path");
        } else if (requestCode == ALBUM_VIDEO) {
            // Reads the file path from the DATA column; a null or empty cursor leaves mVideoPath
            // at its earlier value.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Video.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    mVideoPath = cursor.getString(0);
                }
                cursor.close();
            }
        }
        // Shows the current path, which is still the earlier one when the gallery lookup found
        // nothing.
        mVideoTv.setText(mVideoPath);
    }
}
