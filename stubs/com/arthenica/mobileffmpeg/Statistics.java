/*
 * Stand-in for mobile-ffmpeg's Statistics (the library is not served here): the encoded time of
 * a running FFmpeg command, read from ffmpeg's -progress output.
 */
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;

    public Statistics(int time) {
        this.time = time;
    }

    /** Encoded time so far, in milliseconds. */
    public int getTime() {
        return time;
    }
}
