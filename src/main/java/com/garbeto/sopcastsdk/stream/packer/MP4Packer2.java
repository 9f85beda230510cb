/*
 * Writes encoded video and audio buffers straight into an MP4 file through a MediaMuxer as they
 * arrive. The static initVideo and initAudio must supply the codecs first, because each data
 * callback reads its track format from the codec stored there. Each callback adds its own track
 * once, and whichever adds the second track starts the muxer. Only after that are samples written,
 * so buffers that arrive before both tracks exist are dropped. Each written sample has its
 * presentation time replaced by the clock from getPTSUs, and stop ends the file.
 */
package com.garbeto.sopcastsdk.stream.packer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.video.MyRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Real time packaged Mp4.
 */

public class MP4Packer2 implements Packer {
    private MediaMuxer mMuxer;
    private int mVideoTrackIndex = -1;
    private  int mAudioTrackIndex = -1;
    public boolean hasAddVideo;
    public boolean hasAddAudio;
    private String videoName;
    /**
     * Static, like the two codec fields, so every instance shares them and the last initVideo or
     * initAudio call wins.
     */
    public static MediaCodec.BufferInfo mVideoBufferInfo;
    private static MediaCodec mediaCodec_audio;
    private static MediaCodec mediaCodec_video;
    /**
     * Floor for getPTSUs: a clock reading below it is raised to it.
     */
    private long prevOutputPTSUs = 0;

    /**
     * The file path is path + videoName joined with no separator, so path must end with one.
     */
    @RequiresApi(api = 18)
    public MP4Packer2(String path, String videoName) {

        SopCastLog.d("SopCast", "MP4Packer2");
        this.videoName = videoName;
        try {
            // If creation throws, the exception is printed and mMuxer stays null; the data
            // callbacks and stop then do nothing.
            mMuxer = new MediaMuxer(path + videoName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SopCastLog.d("jjja", "init mMuxer");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses MyRecorder.VIDEO_PATH as the directory prefix.
     */
    @RequiresApi(api = 18)
    public MP4Packer2(String videoName) {
        this(MyRecorder.VIDEO_PATH, videoName);
    }


    /**
     * Must run before onVideoData first sees a buffer with a non-key-frame flag, or
     * getOutputFormat is called on a null codec.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = 16)
    public static void initVideo(MediaCodec mMediaCodec, MediaCodec.BufferInfo mBufferInfo){
        SopCastLog.d("SopCast", "initVideo");
        mVideoBufferInfo = mBufferInfo;
        mediaCodec_video = mMediaCodec;
    }

    /**
     * The same order holds for audio: call it before onAudioData adds its track.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = 16)
    public static void initAudio(MediaCodec mMediaCodec){

        mediaCodec_audio = mMediaCodec;
    }

    /**
     * The listener is ignored; this packer passes nothing on and only writes the file.
     */
    @Override
    public void setPacketListener(OnPacketListener listener) {
    }

    @RequiresApi(api = 18)
    @Override
    public void onVideoData(ByteBuffer encodedData, MediaCodec.BufferInfo mBufferInfo) {

        SopCastLog.d("SopCast", "mBufferInfo.flags："+ mBufferInfo.flags);
        if (mMuxer == null) {
            // the file could not be created: nothing is written
            return;
        }
        // The first buffer with a flag bit other than key frame, the codec config, adds the video
        // track here; the muxer takes no track once started.
        if ((mBufferInfo.flags & ~MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && !hasAddVideo) {
            Log.d("SopCast", "INFO_OUTPUT_FORMAT_CHANGED jjj");
             // The format comes from the codec stored by initVideo, not from the buffer, so it is
             // that codec's current output format.
             MediaFormat format = mediaCodec_video.getOutputFormat();

            mVideoTrackIndex = mMuxer.addTrack(format);
            // 如果mVideoTrackIndex和wAudioTrackIndex都获取了，则开启编码
            if (hasAddAudio){
                // The second track added starts the muxer; if audio is added later, onAudioData
                // starts it instead, since start must follow every addTrack.
                mMuxer.start();
            }
            hasAddVideo = true;
        }
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d("SopCast", "BUFFER_FLAG_CODEC_CONFIG jjj");
        }
        // Empty buffers, such as a bare end-of-stream flag with size 0, are logged and never
        // written.
        if (mBufferInfo.size == 0) {
            Log.d("SopCast", "info.size == 0, drop it.");
            encodedData = null;
        } else {
            Log.d("SopCast", "got buffer, info: size=" + mBufferInfo.size
                    + ", video presentationTimeUs=" + mBufferInfo.presentationTimeUs
                    + ", offset=" + mBufferInfo.offset);
        }
        if (encodedData != null) {
            SopCastLog.d("jjjc", "&&&&&&&&&&&");
            // Until both tracks exist the muxer is not started, so a frame here is dropped rather
            // than held.
            if (hasAddVideo && hasAddAudio) {
                // 写入到muxer
                mBufferInfo.presentationTimeUs = getPTSUs();
                // The time was just overwritten, so samples carry arrival time, not the encoder's
                // stamp: with System.nanoTime at 9,000,000,000 ns, the sample is written at
                // 9,000,000 µs.
                mMuxer.writeSampleData(mVideoTrackIndex, encodedData, mBufferInfo);
            }
        }
    }


    @RequiresApi(api = 18)
    @Override
    public void onAudioData(ByteBuffer encodedData, MediaCodec.BufferInfo mBufferInfoAudio) {
        if (mMuxer == null) {
            return;
        }
        if ((mBufferInfoAudio.flags & ~MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && !hasAddAudio) {
            Log.d("SopCast", "audio INFO_OUTPUT_FORMAT_CHANGED jjj");
            MediaFormat format = mediaCodec_audio.getOutputFormat();
            mAudioTrackIndex = mMuxer.addTrack(format);
            // 如果mVideoTrackIndex和wAudioTrackIndex都获取了，则开启编码
            if (hasAddVideo){
                mMuxer.start();
            }
            hasAddAudio = true;
        }
        if (mBufferInfoAudio.size == 0) {
            Log.d("SopCast", "info.size == 0, drop it.");
            encodedData = null;
        } else {
            Log.d("SopCast", "got buffer, info: size=" + mBufferInfoAudio.size
                    + ", audio presentationTimeUs=" + mBufferInfoAudio.presentationTimeUs
                    + ", offset=" + mBufferInfoAudio.offset);
        }
        if ((mBufferInfoAudio.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d("SopCast", "BUFFER_FLAG_CODEC_CONFIG jjj");
        }
        if (encodedData != null) {
            // The time is stamped before the both-tracks check, so it is also changed on buffers
            // that are then dropped.
            mBufferInfoAudio.presentationTimeUs = getPTSUs();
            System.out.println("Audio mBufferInfoAudio.presentationTimeUs: " + mBufferInfoAudio.presentationTimeUs);
            if (hasAddVideo && hasAddAudio) {
                mMuxer.writeSampleData(mAudioTrackIndex, encodedData, mBufferInfoAudio);
            }
        }



    }

    @Override
    public void start() {
        // 在这里不会执行需要在onVideoData或onAudioData中执行
    }

    @RequiresApi(api = 18)
    @Override
    public void stop() {
        if (mMuxer == null) {
            return;
        }
        try {
            // Exceptions from stop, for example when start never ran because a track was missing,
            // are printed and swallowed; the muxer is not released here.
            mMuxer.stop();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected long getPTSUs() {
        // Converts nanoseconds to microseconds: 3,500,000,000 ns gives 3,500,000 µs.
        long result = System.nanoTime() / 1000L;
        if (result < prevOutputPTSUs)
            result += (prevOutputPTSUs - result);
        return result;
    }


}
