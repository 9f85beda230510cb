/*
 * Copies an encoded sample's bytes into a new heap buffer and its info into a new BufferInfo; the
 * getters hand back those copies, not the encoder's objects.
 */
package com.garbeto.sopcastsdk.stream.packer;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * A copy of one encoded sample and its info; the encoder reuses its own buffers.
 */
public class VideoData {
    private ByteBuffer encodedData;
    private MediaCodec.BufferInfo mBuffer;

    public ByteBuffer getEncodedData() {
        return encodedData;
    }

    public void setEncodedData(ByteBuffer data) {
        // duplicate() leaves the caller's position and limit untouched, and only the bytes from
        // position to limit are copied: position 4 and limit 104 give a 100-byte buffer that reads
        // from 0 after flip.
        ByteBuffer source = data.duplicate();
        encodedData = ByteBuffer.allocate(source.remaining());
        encodedData.put(source);
        encodedData.flip();
    }

    public MediaCodec.BufferInfo getmBuffer() {
        return mBuffer;
    }

    public void setmBuffer(MediaCodec.BufferInfo info) {
        mBuffer = new MediaCodec.BufferInfo();
        mBuffer.set(info.offset, info.size, info.presentationTimeUs, info.flags);
    }
}
