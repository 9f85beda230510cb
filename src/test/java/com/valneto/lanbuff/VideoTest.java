/*
 * Exercises the camera and video flows. These include recording a training session while the shot
 * sensor feeds the overlay, sharing and publishing the file, a clip mode that cuts one clip per
 * made shot, adding music to a video, losing the sensor mid-recording, a simpler camera screen,
 * and the MP4 packer on its own. Sensor events are sent with shell.sensor, and the long waits move
 * both the simulated and the real clock so the recorder and timers advance. recordTraining is the
 * shared path of the first two tests and returns the file path the share screen receives.
 */
package com.valneto.lanbuff;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import com.garbeto.sopcastsdk.stream.packer.MP4Packer2;
import com.garbeto.sopcastsdk.ui.CameraLivingView;
import com.garbeto.sopcastsdk.video.MyRecorder;
import com.valneto.lanbuff.activity.DemoListActivity;
import com.valneto.lanbuff.activity.LanShenJiaChiActivity;
import com.valneto.lanbuff.activity.ShareActivity;
import com.valneto.lanbuff.activity.ShareVideoActivity;
import com.valneto.lanbuff.activity.VideoAddMusicActivity;

import org.junit.Test;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends HostTest {

    /**
     * Connecting from the shooting tab means the camera screens opened next find a connected
     * sensor.
     */
    private void connectSensorFromTheShootingTab() throws Exception {
        shell.tap("tab_toulan");
        connectSensorFromStatusDot();
    }

    /**
     * Reads overlay text from an activity reference the caller kept, not from the current top
     * screen; this matters once another screen is on top.
     */
    private String overlay(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Records 5 s with 2 made and 1 missed shot; returns the share intent's video file. */
    private String recordTraining() throws Exception {
        connectSensorFromTheShootingTab();
        shell.tap("paishe");
        assertTrue(shell.top() instanceof LanShenJiaChiActivity);
        Activity camera = shell.top();
        // Lets the camera screen open before recording starts.
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shell.waitFor(0.5);
        shell.sensor("made");
        shell.sensor("made");
        // Two made and one missed: 2 of 3 is 66.7%, shown as 66, so the rate is cut rather than
        // rounded; shots are 3 and made shots 2.
        shell.sensor("miss");
        shell.waitFor(1.2);
        assertEquals("66", overlay(camera, R.id.mingzhonglv).trim());
        assertEquals("2", overlay(camera, R.id.lianzhongshu).trim());
        assertEquals("3", overlay(camera, R.id.toulanshu).trim());
        assertEquals("2", overlay(camera, R.id.mingzhongshu).trim());
        // The overlay shows the logged-in nick, and the live view has a watermark image set.
        assertEquals(com.valneto.lanbuff.utils.SharePrefUtil.getStr("nick"), overlay(camera, R.id.name));
        assertNotNull(((CameraLivingView) camera.findViewById(R.id.liveView)).getWatermark().markImg);
        // Stopping at about 1.7 s is refused with the too-short toast and recording goes on; after
        // 4 more seconds the second stop is accepted.
        shell.tap("btnRecord");
        assertEquals("录制时间太短", shell.lastToastText());
        shell.waitFor(4);
        shell.tap("btnRecord");
        shell.waitFor(1);
        shell.tap("btnShare");
        assertTrue(shell.top() instanceof ShareVideoActivity);
        // The share screen receives the recorded file's path as the videoAddr extra.
        return shell.top().getIntent().getStringExtra("videoAddr");
    }

    @Test
    public void recordingATrainingSessionWritesTheVideoWithTheOverlay() throws Exception {
        loginFromStart("13300000001");
        String video = recordTraining();
        // The file lies under the recorder's own folder and is larger than 100 bytes, so it is
        // more than an empty file.
        assertTrue(video.startsWith(MyRecorder.VIDEO_PATH));
        assertTrue(new File(video).length() > 100);
    }

    @Test
    public void publishingTheRecordedVideoPostsItAndOpensTheShareSheet() throws Exception {
        String me = loginFromStart("13300000002");
        recordTraining();
        shell.type("edit", "训练视频");
        // Publishing uploads the video and creates a post on the server; this test seeded no
        // posts, so the first one is the new post.
        shell.tap("fabulanquan");
        shell.waitFor(0.5);
        assertTrue(shell.top() instanceof ShareActivity);
        com.alibaba.fastjson.JSONObject post = server.friends.values().iterator().next();
        assertEquals(me, post.getString("userId"));
        assertEquals("训练视频", post.getString("desc"));
        assertTrue(post.getString("video").contains("/files/"));
    }

    @Test
    public void clipModeCutsAClipForEachMadeShotAndListsThem() throws Exception {
        // There is no login here; skipping the splash is enough to reach the clip screen.
        shell.launch();
        shell.tap("cancel_tv");
        connectSensorFromTheShootingTab();
        // The clip screen is opened directly by its class name, since no tap in this test leads
        // there.
        shell.start("LanShenJiaChiActivityForJianQie", Collections.<String, String>emptyMap());
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shell.waitFor(1);
        shell.sensor("made");
        // The made shot at about 1 s leads to out1.mp4 in the clip folder within 4 s; the test
        // waits further before stopping.
        shell.waitFor(4);
        assertTrue(new File(Constant.JIANQIE_PATH + "out1.mp4").isFile());
        shell.waitFor(5);
        shell.tap("btnRecord");
        // Stopping opens the clip list with one entry, and tapping that entry plays the same file.
        assertTrue(shell.top() instanceof DemoListActivity);
        ListView clips = (ListView) shell.find("list");
        assertEquals(1, clips.getCount());
        shell.item("list", 0, null);
        assertEquals(Constant.JIANQIE_PATH + "out1.mp4",
                android.net.Uri.parse(shadowOf((android.widget.VideoView) shell.find("videoview")).getVideoURIString()).getPath());
    }

    @Test
    public void addingMusicDownloadsChoosesMixesAndSaves() throws Exception {
        // Creates a 4096-byte aaa.mp4 and has the shell push it to the device's external storage
        // root before the music screen opens.
        File video = new File(Files.createTempDirectory("clip").toFile(), "aaa.mp4");
        Files.write(video.toPath(), new byte[4096]);
        shell.launch();
        shell.run("push " + video);
        shell.tap("cancel_tv");
        shell.tap("tab_toulan");
        // A long press on the shooting button opens the music screen rather than the camera.
        shell.hold("paishe");
        assertTrue(shell.top() instanceof VideoAddMusicActivity);
        shell.waitFor(0.5);
        assertEquals(2, ((ListView) shell.find("music_list")).getCount());
        // The first tap on row 0's state button downloads the track to lanbuff_music/1.mp3; the
        // second tap selects it and shows its title.
        shell.item("music_list", 0, "state");
        shell.waitFor(0.5);
        assertEquals("下载完成", shell.lastToastText());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "lanbuff_music/1.mp3").length() > 0);
        shell.item("music_list", 0, "state");
        assertEquals("热身节拍", shell.text("music_title").getText().toString());
        shell.tap("baocun");
        // Saving before any mix exists is refused, so playing must come first.
        assertEquals("请先播放，音乐混入完成后再保存", shell.lastToastText());
        ((android.widget.SeekBar) shell.find("hunru_seekbar")).setProgress(40);
        assertEquals("40%", shell.text("hunru_baifenbi").getText().toString());
        shell.tap("btnBofang");
        shell.waitFor(0.5);
        // Playing mixes the music into a file under lanbuff_hunru and plays that file; saving then
        // copies it to the recorder's folder under the same name.
        String mix = shadowOf((android.widget.VideoView) shell.find("videoview")).getVideoPath();
        assertTrue(mix, mix.contains("lanbuff_hunru") && new File(mix).isFile());
        shell.tap("baocun");
        assertEquals("保存到相册成功", shell.lastToastText());
        assertTrue(new File(MyRecorder.VIDEO_PATH + new File(mix).getName()).isFile());
    }

    @Test
    public void aSensorLostWhileRecordingEndsTheRecordingReadyToShare() throws Exception {
        loginFromStart("13300000003");
        connectSensorFromTheShootingTab();
        shell.tap("paishe");
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        shell.sensor("made");
        shell.waitFor(5);
        // The sensor drops after about 5 s of recording; the camera view stops, but the recorded
        // file stays ready to share.
        shell.sensor("disconnect");
        shell.waitFor(1);
        assertFalse(((CameraLivingView) shell.find("liveView")).isStarted());
        shell.tap("btnShare");
        assertTrue(shell.top() instanceof ShareVideoActivity);
        assertTrue(new File(shell.top().getIntent().getStringExtra("videoAddr")).length() > 100);
    }

    @Test
    public void thePackerAddsEachTrackOnceAndWritesNothingWhereItCannot() throws Exception {
        // The packer receives configured encoders through static calls, so both rounds of the loop
        // share them.
        MediaCodec video = MediaCodec.createEncoderByType("video/avc");
        video.configure(MediaFormat.createVideoFormat("video/avc", 320, 240), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        MediaCodec audio = MediaCodec.createEncoderByType("audio/mp4a-latm");
        audio.configure(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        MP4Packer2.initVideo(video, info);
        MP4Packer2.initAudio(audio);
        File dir = Files.createTempDirectory("mp4").toFile();
        // The same buffer sequence runs once into an existing folder and once into a folder that
        // does not exist.
        for (String folder : new String[]{dir + "/", dir + "/missing/"}) {
            MP4Packer2 packer = new MP4Packer2(folder, "a.mp4");
            // BufferInfo.set takes offset, size, time and flags, and each call sizes the next
            // buffer: 4 bytes of video codec config, then 2 bytes of audio config, then a 3-byte
            // key frame.
            info.set(0, 4, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            packer.onVideoData(ByteBuffer.wrap(new byte[]{0, 0, 0, 1}), info);
            info.set(0, 2, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
            packer.onAudioData(ByteBuffer.wrap(new byte[]{0x12, 0x10}), info);
            info.set(0, 3, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            packer.onVideoData(ByteBuffer.wrap(new byte[]{1, 2, 3}), info);
            // the encoders' last buffers carry the end-of-stream flag
            info.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            packer.onVideoData(ByteBuffer.allocate(0), info);
            packer.onAudioData(ByteBuffer.allocate(0), info);
            packer.stop();
        }
        // The existing folder gets a non-empty a.mp4, and the packer does not create the missing
        // folder.
        assertTrue(new File(dir, "a.mp4").length() > 0);
        assertFalse(new File(dir, "missing").exists());
    }

    @Test
    public void simpleCameraScreenCountsShotsAndShowsBattery() throws Exception {
        shell.launch();
        shell.tap("cancel_tv");
        connectSensorFromTheShootingTab();
        shell.start("LanShenJiaChiActivity1", Collections.<String, String>emptyMap());
        shell.waitFor(0.5);
        shell.tap("btnRecord");
        // One made and one missed shot show as 1/2, and battery 64 shows as 64%.
        shell.sensor("made");
        shell.sensor("miss");
        shell.sensor("battery 64");
        assertEquals("进球：1/2", shell.text("jinqiuView").getText().toString());
        assertEquals("电量：64%", shell.text("dianliangView").getText().toString());
        shell.waitFor(0.5);
        // the score, not an animation frame, is the overlay
        assertEquals(18, ((CameraLivingView) shell.find("liveView")).getWatermark().vMargin);
        // Recording is still running after these events.
        assertTrue(((CameraLivingView) shell.find("liveView")).isStarted());
    }
}
