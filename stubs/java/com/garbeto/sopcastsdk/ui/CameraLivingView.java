/*
 * Stand-in for the SDK's camera view (camera, GL renderer and hardware encoders are not rebuilt).
 * While started it hands the packer what the encoders would: configured codecs, one codec-config
 * buffer per stream, then every 100 ms a video sample made from the current watermark and a
 * silent audio sample. stop() stops the packer, so an MP4 packer finishes its file.
 */
package com.garbeto.sopcastsdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garbeto.sopcastsdk.camera.CameraListener;
import com.garbeto.sopcastsdk.configuration.CameraConfiguration;
import com.garbeto.sopcastsdk.configuration.VideoConfiguration;
import com.garbeto.sopcastsdk.entity.Watermark;
import com.garbeto.sopcastsdk.stream.packer.MP4Packer2;
import com.garbeto.sopcastsdk.stream.packer.Packer;
import com.garbeto.sopcastsdk.stream.sender.local.LocalSender;
import com.garbeto.sopcastsdk.utils.SopCastUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class CameraLivingView extends FrameLayout {
    private static final long TICK_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoConfiguration videoConfiguration = VideoConfiguration.createDefault();
    private CameraConfiguration cameraConfiguration = CameraConfiguration.createDefault();
    private CameraListener cameraListener;
    private Packer packer;
    private LocalSender sender;
    private Watermark watermark;
    private boolean started;
    private int zoom;
    private MediaCodec videoCodec;
    private MediaCodec audioCodec;
    private final MediaCodec.BufferInfo videoInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo audioInfo = new MediaCodec.BufferInfo();

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            byte[] frame = frame();
            // Every sample has presentation time 0 and carries the watermark PNG rather than
            // encoded video, whereas a MediaCodec encoder stamps each output buffer with its
            // presentation time.
            videoInfo.set(0, frame.length, 0, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            packer.onVideoData(ByteBuffer.wrap(frame), videoInfo);
            byte[] silence = new byte[256];
            audioInfo.set(0, silence.length, 0, 0);
            packer.onAudioData(ByteBuffer.wrap(silence), audioInfo);
            handler.postDelayed(this, TICK_MS);
        }
    };

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        SopCastUtils.loadTypeface(context);
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        videoConfiguration = configuration;
    }

    public void setCameraConfiguration(CameraConfiguration configuration) {
        cameraConfiguration = configuration;
    }

    public void setCameraOpenListener(CameraListener listener) {
        cameraListener = listener;
    }

    /**
     * No camera is opened: success is always reported, on the main thread, and only when a
     * listener is set.
     */
    public void init() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraListener != null) {
                    cameraListener.onOpenSuccess();
                }
            }
        });
    }

    public void setSender(LocalSender sender) {
        this.sender = sender;
    }

    public void setPacker(Packer packer) {
        this.packer = packer;
    }

    public void setWatermark(Watermark watermark) {
        this.watermark = watermark;
    }

    public Watermark getWatermark() {
        return watermark;
    }

    /**
     * Setting a time watermark does nothing here, as there is no renderer to draw it.
     */
    public void setWatermark4Time(Watermark watermark) {
    }

    public void cameraZoom(boolean isBig, int progress) {
        zoom = progress;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started || packer == null) {
            return;
        }
        try {
            videoCodec = MediaCodec.createEncoderByType(videoConfiguration.mime);
            MediaFormat videoFormat = MediaFormat.createVideoFormat(videoConfiguration.mime, videoConfiguration.width, videoConfiguration.height);
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, videoConfiguration.fps);
            videoCodec.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            audioCodec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            audioCodec.configure(MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 1), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        MP4Packer2.initVideo(videoCodec, videoInfo);
        MP4Packer2.initAudio(audioCodec);
        packer.start();
        started = true;
        byte[] config = {0, 0, 0, 1};
        videoInfo.set(0, config.length, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        packer.onVideoData(ByteBuffer.wrap(config), videoInfo);
        audioInfo.set(0, 2, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
        packer.onAudioData(ByteBuffer.wrap(new byte[]{0x12, 0x10}), audioInfo);
        handler.postDelayed(tick, TICK_MS);
    }

    private byte[] frame() {
        if (watermark == null || watermark.markImg == null) {
            return new byte[]{0};
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        watermark.markImg.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.size() == 0 ? new byte[]{0} : out.toByteArray();
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        handler.removeCallbacks(tick);
        packer.stop();
    }

    /**
     * Pausing and resuming do nothing, so samples keep reaching the packer until stop().
     */
    public void pause() {
    }

    public void resume() {
    }

    public void release() {
        stop();
        if (videoCodec != null) {
            videoCodec.release();
            audioCodec.release();
            videoCodec = null;
            audioCodec = null;
        }
    }
}
