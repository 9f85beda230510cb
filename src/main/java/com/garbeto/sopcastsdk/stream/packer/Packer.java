package com.garbeto.sopcastsdk.stream.packer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Packs encoded audio and video into a container; packets go to the listener (a sender).
 */
public interface Packer {
    interface OnPacketListener {
        void onPacket(byte[] data, int packetType);
    }

    void setPacketListener(OnPacketListener listener);

    void onVideoData(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void onAudioData(ByteBuffer bb, MediaCodec.BufferInfo bi);

    void start();

    void stop();
}
