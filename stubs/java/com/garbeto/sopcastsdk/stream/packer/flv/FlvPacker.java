/* Stand-in for the SDK's FLV packer (for live streaming, not rebuilt): takes the parameters and drops the data. */
package com.garbeto.sopcastsdk.stream.packer.flv;

import android.media.MediaCodec;

import com.garbeto.sopcastsdk.stream.packer.Packer;

import java.nio.ByteBuffer;

public class FlvPacker implements Packer {
    public void initAudioParams(int sampleRate, int sampleSize, boolean isStereo) {
    }

    public void initVideoParams(int width, int height, int fps) {
    }

    @Override
    public void setPacketListener(OnPacketListener listener) {
    }

    @Override
    public void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
    }

    @Override
    public void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi) {
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }
}
