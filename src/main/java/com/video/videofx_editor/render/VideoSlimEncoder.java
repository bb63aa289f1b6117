/*
 * Runs one blocking FFmpeg re-encode with scale and video bitrate options. It reads the source
 * duration from the log callback and turns the statistics callback's encoded time into percentages
 * for the listener. killAll can be called from another thread: the volatile flag skips a run that
 * has not started yet and makes a cancelled run report failure.
 */
package com.video.videofx_editor.render;

import android.app.Activity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.LogCallback;
import com.arthenica.mobileffmpeg.LogMessage;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Re-encodes a video through FFmpeg at the asked size and bitrate. The source's duration comes
 * from FFmpeg's own log ("Duration:" line); progress is the encoded time against it, 0..100.
 */
public class VideoSlimEncoder {
    /**
     * Matches hours, minutes and seconds with an optional fraction; 00:01:30.50 gives 0 + 60 +
     * 30.5 = 90.5 s, stored as 90500 ms.
     */
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(\\.\\d+)?)");
    private volatile boolean killed;
    private volatile long durationMs;

    public boolean convertVideo(Activity activity, String source, String destination, int width, int height, int bitrate,
            final SlimProgressListener listener) {
        Config.enableLogCallback(new LogCallback() {
            @Override
            public void apply(LogMessage message) {
                Matcher matcher = DURATION.matcher(message.getText());
                // Only the first match counts, so a later Duration line in the log does not
                // replace it.
                if (durationMs == 0 && matcher.find()) {
                    durationMs = (long) ((Long.parseLong(matcher.group(1)) * 3600 + Long.parseLong(matcher.group(2)) * 60
                            + Double.parseDouble(matcher.group(3))) * 1000);
                }
            }
        });
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                // No progress is sent until the duration is known; at 45250 of 90500 ms this
                // reports 50, and it is capped at 100.
                if (durationMs > 0) listener.onProgress(Math.min(100f, 100f * statistics.getTime() / durationMs));
            }
        });
        int returnCode = killed ? Config.RETURN_CODE_CANCEL : FFmpeg.execute(new String[]{"-i", source,
                "-vf", "scale=" + width + ":" + height, "-b:v", String.valueOf(bitrate), destination});
        // Both callbacks live on the shared Config, so they are cleared as soon as FFmpeg returns.
        Config.enableLogCallback(null);
        Config.enableStatisticsCallback(null);
        // Success needs no kill, a success code and a non-empty destination; File.length gives 0
        // for a missing file.
        boolean written = !killed && returnCode == Config.RETURN_CODE_SUCCESS && new File(destination).length() > 0;
        if (written) listener.onProgress(100);
        return written;
    }

    public void killAll() {
        killed = true;
        FFmpeg.cancel();
    }
}
