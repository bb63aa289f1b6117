/*
 * Stand-in for mobile-ffmpeg's StatisticsCallback (the library is not served here): called on
 * the thread running the command with each progress update.
 */
package com.arthenica.mobileffmpeg;

public interface StatisticsCallback {
    void apply(Statistics statistics);
}
