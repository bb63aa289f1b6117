/*
 * Cuts a time range out of a video file by copying compressed samples straight from a
 * MediaExtractor into a MediaMuxer. Each audio and video track is mapped to a muxer track, and the
 * read buffer is sized to the largest declared sample. Reading begins at the sync frame before the
 * start so that the first video frame can decode. Success and failure reach the caller only
 * through the OnVideoTrimListener.
 */
package com.video.videofx_editor.trimVideo.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.video.videofx_editor.trimVideo.customVideoViews.OnVideoTrimListener;

import java.io.File;
import java.nio.ByteBuffer;

public class Utility {

    /**
     * Copies the audio and video samples of src from the sync frame at or before startMs up to
     * endMs into dst, without re-encoding, then calls getResult with dst's Uri, or onError. Runs on
     * the calling thread, and calls back on it.
     */
    public static void startTrim(File src, String dst, long startMs, long endMs, OnVideoTrimListener callback) {
        File file = new File(dst);
        file.getParentFile().mkdirs();
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        try {
            extractor.setDataSource(src.getPath());
            muxer = new MediaMuxer(dst, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int trackCount = extractor.getTrackCount();
            // Maps an extractor track index to a muxer track index; -1 marks tracks whose type is
            // neither audio nor video, and their samples are skipped.
            int[] indexMap = new int[trackCount];
            // Starts at 1 MiB and is raised to a track's KEY_MAX_INPUT_SIZE when that is larger,
            // so a sample of the declared largest size fits.
            int bufferSize = 1024 * 1024;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                indexMap[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    indexMap[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                    if (format.containsKey(MediaFormat.KEY_ROTATION)) {
                        muxer.setOrientationHint(format.getInteger(MediaFormat.KEY_ROTATION));
                    }
                }
            }
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // Converts milliseconds to microseconds: startMs 2500 seeks to 2,500,000 µs.
            // SEEK_TO_PREVIOUS_SYNC lands on the key frame at or before that point, so the output
            // can begin earlier than asked.
            extractor.seekTo(startMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // start() must come after every addTrack and setOrientationHint call, because
            // MediaMuxer rejects them once started.
            muxer.start();
            while (true) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                if (info.size < 0) {
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // The first sample stamped after the end stops the copy for all tracks. With endMs
                // 8000, copying ends at the first sample past 8,000,000 µs in the extractor's
                // interleaved order.
                if (info.presentationTimeUs > endMs * 1000) {
                    break;
                }
                int track = indexMap[extractor.getSampleTrackIndex()];
                if (track >= 0) {
                    // MediaExtractor's SAMPLE_FLAG_SYNC has the value of BUFFER_FLAG_KEY_FRAME.
                    info.flags = extractor.getSampleFlags() & MediaCodec.BUFFER_FLAG_KEY_FRAME;
                    muxer.writeSampleData(track, buffer, info);
                }
                extractor.advance();
            }
            muxer.stop();
        } catch (Exception e) {
            // Any failure reports onError and returns before getResult, while the finally block
            // still releases both objects. A partly written dst stays on disk.
            callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        } finally {
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                }
            }
        }
        callback.getResult(Uri.fromFile(file));
    }
}
