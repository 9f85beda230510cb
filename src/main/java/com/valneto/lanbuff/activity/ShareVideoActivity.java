/*
 * Plays a local video whose path comes in the "videoAddr" extra and lets the user post it with a
 * description. Touching the video toggles pause and play, and the bofangImv overlay shows while
 * paused. Tapping fabulanquan sends the file, the stored session keys and the edit text in a
 * multipart POST while a modal dialog is shown. On status "1" the response becomes a HotBean that
 * is handed to ShareActivity, and this screen finishes.
 */
package com.valneto.lanbuff.activity;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.HotBean;
import com.valneto.lanbuff.utils.ActivityUtil;
import com.valneto.lanbuff.utils.JsonUtil;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoActivity extends BaseActivity {

    private RelativeLayout  topLayout;
    private TextView        fanhui;
    private TextView        fabulanquan;

    private VideoView surface;
    private LinearLayout    sharePengyouquan;
    private LinearLayout    shareWeixin;
    private LinearLayout    shareWeibo;
    private LinearLayout    shareQq;
    private ImageView       bofangImv;
    private LinearLayout    activityShareVideo;
    /**
     * The same path serves playback and the uploaded file. It is null if the extra is absent.
     */
    private String videoAddr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_share_video);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        fanhui = (TextView) findViewById(R.id.fanhui);
        fabulanquan = (TextView) findViewById(R.id.fabulanquan);
        surface = (VideoView) findViewById(R.id.surface);
        sharePengyouquan = (LinearLayout) findViewById(R.id.share_pengyouquan);
        shareWeixin = (LinearLayout) findViewById(R.id.share_weixin);
        shareWeibo = (LinearLayout) findViewById(R.id.share_weibo);
        shareQq = (LinearLayout) findViewById(R.id.share_qq);
        bofangImv = (ImageView) findViewById(R.id.btnBofang);

    }

    /**
     * The edit field is looked up on each call, not cached; only upLoadVideo reads it, when
     * building the request.
     */
    private EditText getEdit(){
        return (EditText) findViewById(R.id.edit);
    }

    @Override
    public void initData() {
        videoAddr=getIntent().getStringExtra("videoAddr");
        LogUtil.d("jjja","videoAddr:"+videoAddr);
        surface.setVideoPath(videoAddr);
        MediaController mediaController = new MediaController(this);
        surface.setMediaController(mediaController);
        // Playback starts right away, so the overlay is hidden to match the playing state.
        bofangImv.setVisibility(View.GONE);
        surface.start();
    }

    @Override
    public void initAction() {

        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fabulanquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadVideo();
            }
        });

        surface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN toggles. For example, a tap while playing pauses and shows the
                // overlay, and the next tap resumes and hides it. Returning true consumes every
                // touch event, so the view's own touch handling does not run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    LogUtil.d("jjja","surface.isPlaying()："+surface.isPlaying());
                    if (surface.isPlaying()) {
                        surface.pause();
                        bofangImv.setVisibility(View.VISIBLE);
                    } else {
                        surface.start();
                        bofangImv.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });

        // Completion does nothing, so the overlay stays hidden; the next tap sees isPlaying()
        // false and calls start() again.
        surface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });

    }




    /**
     * The SpotsDialog covers the screen during the upload and is dismissed on each exit: a network
     * error, a parsed response, or a JSON failure.
     */
    private void upLoadVideo(){
        final android.app.AlertDialog dialog = new SpotsDialog(this,"视频上传中...", R.style.Custom2);
        dialog.show();

        // userId and phone come from preferences, and version and device come from Utils. The file
        // is always sent under the "video" field with the name "video.mp4", whatever videoAddr's
        // file name is. desc is the trimmed edit text, and title is fixed.
        OkHttpUtils.post()
                .url("https://api.sports-app.example/basket/publishFriend")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .addFile("video", "video.mp4", new File(videoAddr))
                .addParams("desc",getEdit().getText().toString().trim())
                .addParams("title","lubuff")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network error only closes the dialog; no message is shown and the screen stays
                // open for another try.
                dialog.dismiss();
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    // Both "status" and "msg" must be present. A missing one throws JSONException,
                    // which closes the dialog and tells the user below.
                    String status = jsonObj.getString("status");
                    String result1 = jsonObj.getString("msg");
                    dialog.dismiss();
                    // status is compared as the string "1". On success the whole response text is
                    // parsed into a HotBean and passed under "hotBean", the key
                    // ShareActivity.initData reads. finish then removes this screen, so backing
                    // out of sharing does not return here. Any other status shows the server's msg
                    // and keeps the screen open.
                    if ("1".equals(status)) {
                        ToastUtil.shortToast(ShareVideoActivity.this,result1);
                        HotBean hotBean=JsonUtil.parseJson2Object(result,HotBean.class);
                        Bundle bundle=new Bundle();
                        bundle.putSerializable("hotBean",hotBean);
                        ActivityUtil.startActivity(ShareVideoActivity.this,ShareActivity.class,bundle);
                        finish();
                    } else {
                        ToastUtil.shortToast(ShareVideoActivity.this,result1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response or one missing a required key lands here, closes the
                    // dialog and shows a generic failure toast.
                    dialog.dismiss();
                    ToastUtil.shortToast(ShareVideoActivity.this,"发布失败");
                }
            }
        });
    }
}
