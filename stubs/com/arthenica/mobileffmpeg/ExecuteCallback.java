/*
 * Stand-in for mobile-ffmpeg's ExecuteCallback (the library is not served here): called on the
 * main thread when an asynchronous FFmpeg run ends.
 */
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
