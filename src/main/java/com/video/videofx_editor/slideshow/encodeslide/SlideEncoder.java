/*
 * Writes a 540 × 960 H.264 MP4. Call prepareEncoder first, then generateFrame for each frame, then
 * drainEncoder(true), then releaseEncoder. Each frame comes from SlideShow.nextFrame and is
 * converted from ARGB to NV12 in two reused arrays. Its timestamp comes from the frame count. The
 * muxer track is added and started when the codec reports its output format.
 */
package com.video.videofx_editor.slideshow.encodeslide;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes frames to H.264 and muxes them into a file. Frames are queued as YUV (NV12) in the
 * codec's input buffers.
 */
public class SlideEncoder {
    public static final int WIDTH = 540;
    public static final int HEIGHT = 960;
    private static final String MIME_TYPE = "video/avc";
    private static final int BIT_RATE = 4000000;
    private static final int IFRAME_INTERVAL = 1;
    /**
     * Each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_USEC = 10000;

    private MediaCodec mEncoder;
    private MediaMuxer mMuxer;
    private MediaCodec.BufferInfo mBufferInfo;
    /**
     * Stays -1 until the output format arrives and the track is added.
     */
    private int mTrackIndex;
    private boolean mMuxerStarted;
    private long mFrameIndex;
    /**
     * One int per pixel (518400), and a YUV buffer of 518400 Y bytes plus 259200 interleaved U/V
     * bytes, 777600 in all.
     */
    private final int[] argb = new int[WIDTH * HEIGHT];
    private final byte[] yuv = new byte[WIDTH * HEIGHT * 3 / 2];

    public void prepareEncoder(File outputFile) throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, WIDTH, HEIGHT);
        // Semi-planar 4:2:0 is the NV12 layout that generateFrame writes.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, SlideApplication.FRAME_PER_SEC);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mEncoder.start();
        mMuxer = new MediaMuxer(outputFile.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // Reset here so the encoder starts with no track, no started muxer, and frame 0 at time 0.
        mTrackIndex = -1;
        mMuxerStarted = false;
        mFrameIndex = 0;
    }

    /** Draws the next frame of the move from `from` to `to` and queues it to the encoder. */
    public void generateFrame(Bitmap from, Bitmap to) {
        Bitmap frame = SlideShow.nextFrame(from, to);
        frame.getPixels(argb, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
        // Chroma bytes start right after the full-size Y plane.
        int uv = WIDTH * HEIGHT;
        for (int j = 0; j < HEIGHT; j++) {
            for (int i = 0; i < WIDTH; i++) {
                int c = argb[j * WIDTH + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Integer BT.601 luma in 16..235; white (255, 255, 255) gives (56100 + 128) >> 8 =
                // 219, plus 16 = 235.
                yuv[j * WIDTH + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // One U,V pair per 2 × 2 block, taken from its top-left pixel and stored U then V,
                // which halves the chroma both ways.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    yuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    yuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
        queueInput(yuv.length, 0);
        mFrameIndex++;
    }

    private void queueInput(int size, int flags) {
        int index;
        // When no input buffer is free, output is drained to give the codec room.
        while ((index = mEncoder.dequeueInputBuffer(TIMEOUT_USEC)) < 0) {
            drainEncoder(false);
        }
        ByteBuffer input = mEncoder.getInputBuffer(index);
        input.clear();
        input.put(yuv, 0, size);
        // The timestamp is in microseconds: frame 45 at 30 fps is 45 × 1000000 / 30 = 1500000, or
        // 1.5 s.
        mEncoder.queueInputBuffer(index, 0, size, mFrameIndex * 1000000 / SlideApplication.FRAME_PER_SEC, flags);
    }

    /**
     * Moves the encoded output into the muxer. With endOfStream the end of input is signalled
     * first and everything is drained up to the end of the stream.
     */
    public void drainEncoder(boolean endOfStream) {
        if (endOfStream) {
            // End of input is an empty buffer carrying the end-of-stream flag.
            queueInput(0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
        while (true) {
            int status = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // Without end of stream, drain returns once nothing is ready; with it, drain keeps
                // waiting until the flagged buffer comes out.
                if (!endOfStream) break;
            } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A track can only be added before the muxer starts, so it is added here, when the
                // codec's format is known.
                mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (status >= 0) {
                ByteBuffer data = mEncoder.getOutputBuffer(status);
                // Codec config is in the output format the muxer was given.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config is zeroed so it is not written as a sample.
                    mBufferInfo.size = 0;
                }
                // Output that comes before the muxer starts is dropped.
                if (mBufferInfo.size != 0 && mMuxerStarted) {
                    data.position(mBufferInfo.offset);
                    data.limit(mBufferInfo.offset + mBufferInfo.size);
                    mMuxer.writeSampleData(mTrackIndex, data, mBufferInfo);
                }
                // Each output buffer is handed back to the codec whether or not it was written.
                mEncoder.releaseOutputBuffer(status, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) break;
            }
        }
    }

    public void releaseEncoder() {
        if (mEncoder != null) {
            mEncoder.stop();
            mEncoder.release();
            mEncoder = null;
        }
        if (mMuxer != null) {
            // The muxer is only stopped if it was started, since stopping a muxer that never
            // started fails.
            if (mMuxerStarted) mMuxer.stop();
            mMuxer.release();
            mMuxer = null;
        }
    }
}
