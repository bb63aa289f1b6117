package com.video.videofx_editor.trimVideo.customVideoViews;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Runs a Task off the main thread, after its delay. Tasks with an empty serial run in parallel;
 * tasks that name a serial run one after another, in the order given.
 */
public final class BackgroundTask {

    private BackgroundTask() {
    }

    public static void execute(final Task task) {
        Executor executor = task.serial == null || task.serial.isEmpty()
                ? AsyncTask.THREAD_POOL_EXECUTOR : AsyncTask.SERIAL_EXECUTOR;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (task.delay > 0) {
                    try {
                        Thread.sleep(task.delay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                task.execute();
            }
        });
    }

    public static abstract class Task {
        public final String id;
        public final long delay;
        public final String serial;

        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
            this.serial = serial;
        }

        public abstract void execute();
    }
}
