package com.video.videofx_editor;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import appserver.AppServer;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Test helpers: the server stand-in, and waiting for background work with the main looper idle. */
public class TestServer {
    public static AppServer server;

    /** Starts the server stand-in once and points the app at it. */
    public static AppServer start() throws Exception {
        if (server == null) {
            server = new AppServer().start();
        }
        AppConst.URL_SEVER = server.url();
        return server;
    }

    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the AsyncTasks started with execute() have ended, then runs their onPostExecute. */
    public static void drainAsyncTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
