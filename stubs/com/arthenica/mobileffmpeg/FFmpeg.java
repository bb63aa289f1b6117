/*
 * Stand-in for mobile-ffmpeg's FFmpeg (the library, with its Android native code, is not served
 * here): hands the arguments to the machine's ffmpeg program in a background process and calls
 * back on the main thread with its exit code. While it runs, each line ffmpeg logs goes to
 * Config's log callback and its -progress output (out_time_ms) to Config's statistics callback;
 * cancel() stops the running commands, which then end with Config.RETURN_CODE_CANCEL.
 */
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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

    private static final Set<Process> running = new HashSet<>();
    private static final Set<Process> cancelled = new HashSet<>();

    /** Runs ffmpeg to its end on the calling thread and returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(program);
        command.add("-y");
        command.add("-nostdin");
        command.add("-progress");
        command.add("pipe:1");
        command.addAll(Arrays.asList(arguments));
        Process process = null;
        try {
            process = new ProcessBuilder(command).start();
            synchronized (running) {
                running.add(process);
            }
            final BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()));
            Thread statistics = new Thread() {
                @Override
                public void run() {
                    try {
                        String line;
                        while ((line = progress.readLine()) != null) {
                            StatisticsCallback callback = Config.statisticsCallback;
                            if (callback != null && line.matches("out_time_ms=\\d+")) {
                                callback.apply(new Statistics((int) (Long.parseLong(line.substring(12)) / 1000)));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
            };
            statistics.start();
            BufferedReader log = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            String line;
            while ((line = log.readLine()) != null) {
                LogCallback callback = Config.logCallback;
                if (callback != null) callback.apply(new LogMessage(line));
            }
            int returnCode = process.waitFor();
            statistics.join();
            synchronized (running) {
                return cancelled.remove(process) ? Config.RETURN_CODE_CANCEL : returnCode;
            }
        } catch (Exception e) {
            return 1;
        } finally {
            synchronized (running) {
                running.remove(process);
            }
        }
    }

    /** Stops every running command. */
    public static void cancel() {
        synchronized (running) {
            for (Process process : running) {
                cancelled.add(process);
                process.destroy();
            }
        }
    }
}
