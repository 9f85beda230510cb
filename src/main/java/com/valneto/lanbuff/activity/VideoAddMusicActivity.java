/*
 * Lets the user preview a recorded video, pick a background track from a server-fetched list, set
 * two volume levels, mix the track into the video, and copy the result into the recorder's video
 * folder. initData shows one frame of the video as a cover. It then posts the fetched track list
 * to the main thread, marking tracks whose mp3 already sits under lanbuff_music. The play button
 * plays the raw video when selectMusicId is 0; otherwise it runs EpEditor to mix, then plays the
 * mix. The save button copies whichever of those applies, so selectMusicId and outfilePath are the
 * state that play and save share.
 */
package com.valneto.lanbuff.activity;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.valneto.lanbuff.BaseActivity;
import com.valneto.lanbuff.R;
import com.valneto.lanbuff.bean.MusicBean;
import com.valneto.lanbuff.utils.LogUtil;
import com.valneto.lanbuff.utils.SharePrefUtil;
import com.valneto.lanbuff.utils.ToastUtil;
import com.valneto.lanbuff.utils.Utils;
import com.garbeto.sopcastsdk.video.MyRecorder;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class VideoAddMusicActivity extends BaseActivity {

    private Context context;
    private LinearLayout activityVideoAddMusic;
    private RelativeLayout topLayout;
    private TextView fanhui;
    private TextView title;
    private TextView baocun;
    private RelativeLayout videoLayout;
    private VideoView videoview;
    private ImageView videoPiantou;
    private TextView label1;
    private SeekBar yuanyinSeekbar;
    private TextView yuanyinBaifenbi;
    private TextView label2;
    private SeekBar hunruSeekbar;
    private TextView hunruBaifenbi;
    private TextView label3;
    private ImageView hunruXia;
    private TextView musicTitle;
    private ListView musicList;
    /**
     * Path of the source video, taken from the launching Intent's videopath extra. It is used for
     * the cover frame, plain playback, mixing, and saving the unmixed video.
     */
    private String videopath;
    /**
     * Holds only MusicBean items added from the server reply, which is why the click listener and
     * the download check cast every element to MusicBean.
     */
    private List<Object> musicDatas = new ArrayList<>();
    private ItemHunruMusicAdapter<Object> musicAdapter;
    /**
     * Created on the main thread with the activity, so runnables posted to it from the network
     * callback run there.
     */
    private Handler handler = new Handler();
    private ImageView bofangbtn;
    /**
     * Music id of the chosen track; 0 means none is chosen, which makes play and save use the
     * original video.
     */
    private int selectMusicId;
    /**
     * Path of the latest finished mix; it is null before any mix and while a new mix runs.
     */
    private String outfilePath;
    /**
     * Preview player for a tapped track, kept so that the next tap can release it.
     */
    private MediaPlayer mp;

    @Override
    public void setContentView() {
        context = this;
        setContentView(R.layout.activity_video_add_music);
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initView() {
        // These lookups must happen before initData and initAction, which use the views stored
        // here.
        activityVideoAddMusic = (LinearLayout) findViewById(R.id.activity_video_add_music);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        fanhui = (TextView) findViewById(R.id.fanhui);
        title = (TextView) findViewById(R.id.title);
        baocun = (TextView) findViewById(R.id.baocun);
        videoLayout = (RelativeLayout) findViewById(R.id.video_layout);
        videoview = (VideoView) findViewById(R.id.videoview);
        label1 = (TextView) findViewById(R.id.label1);
        yuanyinSeekbar = (SeekBar) findViewById(R.id.yuanyin_seekbar);
        yuanyinBaifenbi = (TextView) findViewById(R.id.yuanyin_baifenbi);
        label2 = (TextView) findViewById(R.id.label2);
        hunruSeekbar = (SeekBar) findViewById(R.id.hunru_seekbar);
        hunruBaifenbi = (TextView) findViewById(R.id.hunru_baifenbi);
        label3 = (TextView) findViewById(R.id.label3);
        hunruXia = (ImageView) findViewById(R.id.hunru_xia);
        musicTitle = (TextView) findViewById(R.id.music_title);
        musicList = (ListView) findViewById(R.id.music_list);
        bofangbtn = (ImageView) findViewById(R.id.btnBofang);
        videoPiantou = (ImageView) findViewById(R.id.video_piantou);
    }

    @Override
    public void initData() {
        videopath = getIntent().getStringExtra("videopath");
        // Takes a frame with getFrameAtTime and no time argument, to show as a cover over the
        // VideoView until playback starts.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(videopath);
        Bitmap bitmap = mmr.getFrameAtTime();
        videoPiantou.setImageBitmap(bitmap);
        // The adapter shares the musicDatas list, so adding to that list and calling
        // notifyDataSetChanged refreshes the ListView.
        musicAdapter = new ItemHunruMusicAdapter<Object>(context,musicDatas);
        musicList.setAdapter(musicAdapter);

        // Requests the track list, sending the stored user id and phone plus the app version and
        // device id as form parameters.
        OkHttpUtils
                .post()
                .url("https://api.app.example/basket/video/musicList")
                .addParams("userId", SharePrefUtil.getStr("userId"))
                .addParams("version", Utils.getVersionName())
                .addParams("phone", SharePrefUtil.getStr("phone"))
                .addParams("device", Utils.getDeviceId())
                .build()
                .execute(new Callback() {
                    @Override
                    public Object parseNetworkResponse(final Response response,int id) throws Exception {
                        // parseNetworkResponse runs off the main thread, so the list update is
                        // posted to the handler, created with the activity on the main thread;
                        // musicDatas and the adapter are only touched there. The body is read
                        // here, before the response is closed.
                        String body = null;
                        try {
                            body = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        final String result = body;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The reply's data field holds a JSON array that is parsed into
                                // MusicBean objects; for example, an entry with musicId 12 maps to
                                // a local file named 12.mp3.
                                String data = JSON.parseObject(result).getString("data");
                                List<MusicBean> caches = JSON.parseArray(data, MusicBean.class);
                                musicDatas.addAll(caches);
                                // Creates the lanbuff_music folder on external storage when it is
                                // absent, so the listing below has a folder to read.
                                File file = new File(Environment.getExternalStorageDirectory() + "/lanbuff_music");
                                if(!file.exists()){
                                    file.mkdir();
                                }
                                // Mark music that is already downloaded locally
                                List<String> musicFileNames = Arrays.asList(file.list());
                                for (Object object : musicDatas) {
                                    MusicBean bean = (MusicBean) object;
                                    // A track counts as downloaded when a file named after its id
                                    // plus .mp3 is in the folder, for example id 7 matching 7.mp3.
                                    // State 1 marks it, and the click listener treats any nonzero
                                    // state as playable.
                                    if(musicFileNames.contains(bean.getMusicId()+".mp3")) {
                                        bean.setState(1);
                                    }
                                }
                                musicAdapter.notifyDataSetChanged();
                            }
                        });
                        // Returning null gives onResponse nothing to handle; all the work happens
                        // in the posted runnable.
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e,int id) {
                        // A failed request is only logged, and the track list stays empty.
                        LogUtil.d("jjjares:","onError");
                    }

                    @Override
                    public void onResponse(Object response,int id) {
                    }
                });
    }

    @Override
    public void initAction() {
        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                LogUtil.d("jjjm","onItemClick");
                Object o = musicDatas.get(position);
                MusicBean bean = (MusicBean) o;
                // Taps on tracks with state 0, which are not on disk, do nothing.
                if (bean.getState() != 0) {
                    // one preview at a time: the previous one stops here
                    if (mp != null) {
                        mp.release();
                    }
                    mp = new MediaPlayer();
                    try {
                        String musicPath = Environment.getExternalStorageDirectory() + "/lanbuff_music/" + bean.getMusicId() + ".mp3";
                        LogUtil.d("jjjm",musicPath);
                        mp.setDataSource(musicPath);
                        // prepare is synchronous, so start runs only after the file is loaded. An
                        // IOException skips start and leaves the new player unstarted.
                        mp.prepare();
                        mp.start();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        yuanyinSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shows the original-audio level as a percentage, e.g. progress 40 shows 40%. The
                // play button reads the progress again when mixing.
                yuanyinBaifenbi.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hunruSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same percentage display for the music level, which the play button also reads at
                // mix time.
                hunruBaifenbi.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bofangbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no track chosen, the cover and button are hidden and the original video
                // plays directly, with no mixing.
                if(selectMusicId == 0){
                    bofangbtn.setVisibility(View.GONE);
                    videoPiantou.setVisibility(View.GONE);
                    videoview.setVideoPath(videopath);
                    videoview.start();
                }else {
                    ToastUtil.shortToast(context,"正在处理请稍后...");
                    EpEditor epEditor = new EpEditor(context);
                    // The track must already be downloaded; the path is built from selectMusicId
                    // alone, as that id plus .mp3 inside lanbuff_music.
                    String audioPath = Environment.getExternalStorageDirectory() + "/lanbuff_music/" + selectMusicId + ".mp3";
                    File outFile = new File(Environment.getExternalStorageDirectory() + "/lanbuff_hunru");
                    if(!outFile.exists()){
                        outFile.mkdir();
                    }
                    // A millisecond timestamp name keeps each mix from overwriting earlier ones.
                    // outfilePath is set once the mix is done, so the save button copies only a
                    // finished file.
                    final String mixPath = outFile.getAbsolutePath() + "/" + System.currentTimeMillis() + ".mp4";
                    outfilePath = null;
                    // Progress is divided by 100.0f so the volumes are fractions: original at 80
                    // and music at 50 give 0.8f and 0.5f, where integer division would give 0 for
                    // both.
                    epEditor.music(videopath, audioPath, mixPath, yuanyinSeekbar.getProgress() / 100.0f, hunruSeekbar.getProgress() / 100.0f, new OnEditorListener() {
                        @Override
                        public void onSuccess() {
                            // Runs once the mix has been written; the VideoView then plays the
                            // mixed file in place of the original.
                            outfilePath = mixPath;
                            bofangbtn.setVisibility(View.GONE);
                            videoPiantou.setVisibility(View.GONE);
                            videoview.setVideoPath(outfilePath);
                            videoview.start();
                        }

                        @Override
                        public void onFailure() {

                        }

                        @Override
                        public void onProgress(float v) {

                        }
                    });
                }

            }
        });
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Brings the play button back when playback ends so the video or mix can be played
                // again; the cover stays hidden.
                bofangbtn.setVisibility(View.VISIBLE);
            }
        });
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File sourceFile;
                // Follows the same choice as the play button: with no track chosen, the original
                // video file is copied.
                if(selectMusicId == 0){
                    sourceFile = new File(videopath);
                }else{
                    // outfilePath is assigned only when a mix started from the play button is
                    // done, so this copies the most recent finished mix.
                    if (outfilePath == null) {
                        ToastUtil.shortToast(context,"请先播放，音乐混入完成后再保存");
                        return;
                    }
                    sourceFile = new File(outfilePath);
                }
                // The copy keeps the source's file name inside MyRecorder.VIDEO_PATH, so saving
                // the same source twice writes to the same name.
                File newFile = new File(MyRecorder.VIDEO_PATH + sourceFile.getName());
                Utils.copyFile(sourceFile.getAbsolutePath(),newFile.getAbsolutePath());
                ToastUtil.shortToast(context,"保存到相册成功");
                // The media scanner broadcast makes the copied file visible to gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(newFile);
                intent.setData(uri);
                sendBroadcast(intent);
            }
        });
    }

    /**
     * Records the chosen track and shows its name but starts no mixing, so play must be pressed
     * before save can copy a mix. Passing 0 switches play and save back to the original video.
     */
    public void setSelectMusic(int musicId, String musicName) {
        musicTitle.setText(musicName);
        selectMusicId = musicId;
    }
}
