/*
 * Stand-in for mobile-ffmpeg's Config (the library is not served here): the return codes and
 * the global log and statistics callbacks (null disables one).
 */
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile LogCallback logCallback;
    static volatile StatisticsCallback statisticsCallback;

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }
}
