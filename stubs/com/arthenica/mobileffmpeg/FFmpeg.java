/*
 * Stand-in for mobile-ffmpeg's FFmpeg (the library, with its Android native code, is not served
 * here): hands the arguments to the machine's ffmpeg program in a background process and calls
 * back on the main thread with its exit code.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    /** The ffmpeg program; the system property ffmpeg.path may point elsewhere. */
    public static String program = System.getProperty("ffmpeg.path", "ffmpeg");

    private static final AtomicLong nextId = new AtomicLong(1);

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextId.getAndIncrement();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final int returnCode = execute(arguments);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.apply(executionId, returnCode);
                    }
                });
            }
        }.start();
        return executionId;
    }

    /** Runs ffmpeg to its end on the calling thread and returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.add("-y");
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return process.waitFor();
        } catch (Exception e) {
            return 1;
        }
    }
}
