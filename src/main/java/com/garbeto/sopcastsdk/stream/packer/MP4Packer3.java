/*
 * Keeps encoded video and audio in memory as a rolling window and writes that window into an MP4
 * only when stop runs. As in MP4Packer2, initVideo and initAudio must supply the codecs first,
 * each callback adds its track once, and the second track added starts the muxer. Buffers are
 * queued only after both tracks exist. Video is trimmed by count and audio by restamped time. stop
 * drains both queues on a new thread and then posts the muxer stop to the main thread.
 */
package com.garbeto.sopcastsdk.stream.packer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.garbeto.sopcastsdk.utils.SopCastLog;
import com.garbeto.sopcastsdk.video.MyRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Real time packaged Mp4.
 * 缓存实现时长和大小都是基于传输对象
 * 不基于原始数据
 */

public class MP4Packer3 implements Packer {
    private MediaMuxer mMuxer;
    private int mVideoTrackIndex = -1;
    private  int mAudioTrackIndex = -1;
    public boolean hasAddVideo;
    public boolean hasAddAudio;
    private String videoName;
    /**
     * Static, as are the two codec fields, so every instance shares them and the last init call
     * wins.
     */
    public static MediaCodec.BufferInfo mVideoBufferInfo;
    private static MediaCodec mediaCodec_audio;
    private static MediaCodec mediaCodec_video;
    /**
     * Both queues hold VideoData entries that pair a ByteBuffer with its BufferInfo through the
     * setters used below; the audio queue reuses the same type.
     */
    private Queue<VideoData> video_queue = new LinkedList<>();
    private Queue<VideoData> audio_queue = new LinkedList<>();
    /**
     * Video queue cap is videotime * 24 = 240 entries. An offer that brings it to 240 polls the
     * oldest, so at most 239 remain between calls. The audio queue keeps videotime seconds.
     */
    private int videotime = 10;
    /**
     * Floor for getPTSUs: a clock reading below it is raised to it.
     */
    private long prevOutputPTSUs = 0;

    /**
     * The path is MyRecorder.VIDEO_PATH + videoName with no separator inserted.
     */
    @RequiresApi(api = 18)
    public MP4Packer3(String videoName) {

        SopCastLog.d("SopCast", "MP4Packer3");
        this.videoName = videoName;
        try {
            // On failure mMuxer stays null; the data callbacks and stop then do nothing.
            mMuxer = new MediaMuxer(MyRecorder.VIDEO_PATH + videoName, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            SopCastLog.d("jjja", "init mMuxer");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = 16)
    public static void initVideo(MediaCodec mMediaCodec, MediaCodec.BufferInfo mBufferInfo){
        SopCastLog.d("SopCast", "initVideo");
        mVideoBufferInfo = mBufferInfo;
        mediaCodec_video = mMediaCodec;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    @RequiresApi(api = 16)
    public static void initAudio(MediaCodec mMediaCodec){
        mediaCodec_audio = mMediaCodec;
    }

    /**
     * The listener is ignored; output goes only to the file.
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
        // The first buffer with any flag besides key frame, such as codec config, adds the video
        // track; after the muxer starts it takes no new track, so this runs once.
        if ((mBufferInfo.flags & ~MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0 && !hasAddVideo) {
            Log.d("SopCast", "INFO_OUTPUT_FORMAT_CHANGED jjj");
             // The format comes from the codec stored by initVideo, so initVideo must run first or
             // this dereferences null.
             MediaFormat format = mediaCodec_video.getOutputFormat();

            mVideoTrackIndex = mMuxer.addTrack(format);
            // 如果mVideoTrackIndex和wAudioTrackIndex都获取了，则开启编码
            if (hasAddAudio){
                // Started here only if audio was added first; otherwise onAudioData starts the
                // muxer.
                mMuxer.start();
            }
            hasAddVideo = true;
        }
        if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.d("SopCast", "BUFFER_FLAG_CODEC_CONFIG jjj");

        }
        // Zero-size buffers are never queued.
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
            if (hasAddVideo && hasAddAudio) {
                // The time is stamped at enqueue, so the write in stop uses arrival times, not the
                // encoder's.
                mBufferInfo.presentationTimeUs = getPTSUs();
                VideoData vd = new VideoData();
                vd.setEncodedData(encodedData);
                vd.setmBuffer(mBufferInfo);
                video_queue.offer(vd);
                // A test for equality is enough because each call adds exactly one entry, so the
                // size cannot skip past the cap.
                if (video_queue.size() == videotime*24){
                    video_queue.poll();
                }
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
            // Reads the format from the codec given to initAudio, which must be called before this
            // point.
            MediaFormat format = mediaCodec_audio.getOutputFormat();
            mAudioTrackIndex = mMuxer.addTrack(format);
            // 如果mVideoTrackIndex和wAudioTrackIndex都获取了，则开启编码
            if (hasAddVideo){
                // Started here only when video was added first.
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
            // Stamped before the both-tracks check, so buffers that are not queued are also
            // restamped.
            mBufferInfoAudio.presentationTimeUs = getPTSUs();
            System.out.println("Audio mBufferInfoAudio.presentationTimeUs: " + mBufferInfoAudio.presentationTimeUs);
            if (hasAddVideo && hasAddAudio) {
                VideoData vd = new VideoData();
                vd.setEncodedData(encodedData);
                vd.setmBuffer(mBufferInfoAudio);
                audio_queue.offer(vd);
                // audio has far more frames a second than video: it is kept by time
                while (audio_queue.peek().getmBuffer().presentationTimeUs
                        < mBufferInfoAudio.presentationTimeUs - videotime * 1000000L) {
                    // Drops head entries older than the newest time minus 10,000,000 µs: with the
                    // newest at 25,000,000 µs, entries before 15,000,000 go. The entry just
                    // offered carries the newest time and is never below the bound, so peek never
                    // returns null here.
                    audio_queue.poll();
                }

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
        // Draining runs on a new thread, so stop returns before any sample is written.
        new Thread(){
            @Override
            public void run() {
                // All queued video is written before any audio; within each queue, oldest first,
                // because LinkedList iterates in insertion order.
                for (VideoData vd:video_queue) {
                    mMuxer.writeSampleData(mVideoTrackIndex, vd.getEncodedData(), vd.getmBuffer());
                }
                for (VideoData vd:audio_queue) {
                    mMuxer.writeSampleData(mAudioTrackIndex, vd.getEncodedData(), vd.getmBuffer());
                }
                // Cleared after writing, so a second stop has nothing left to write.
                video_queue.clear();
                audio_queue.clear();

                // This worker thread has no Looper, so post to the main one
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // throws if the muxer never started, when a track was never added
                            mMuxer.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }.start();
    }

    protected long getPTSUs() {
        // Converts nanoseconds to microseconds: 2,000,000,000 ns gives 2,000,000 µs.
        long result = System.nanoTime() / 1000L;
        if (result < prevOutputPTSUs)
            result += (prevOutputPTSUs - result);
        return result;
    }


}
