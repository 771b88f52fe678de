// Stand-in for com.firebase.jobdispatcher.GooglePlayDriver (Firebase JobDispatcher's driver for the
// Google Play services scheduler). Here the scheduler is a registry shared by every driver of the
// process: each scheduled job starts its service from the main Looper, first windowStart seconds
// after scheduling, then, while it recurs and is not cancelled, every windowEnd seconds.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {

    private static final Map<String, ScheduledJob> scheduled = new HashMap<>();
    private static Context registryOwner;

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
        synchronized (scheduled) {
            // Another application object is another process (under Robolectric, another test),
            // which starts with no jobs.
            if (registryOwner != this.context) {
                cancelAll();
                registryOwner = this.context;
            }
        }
    }

    /** With setReplaceCurrent(false), a job already scheduled under the same tag stays as it is. */
    @Override
    public int schedule(Job job) {
        synchronized (scheduled) {
            ScheduledJob current = scheduled.get(job.tag);
            if (current != null) {
                if (!job.replaceCurrent) {
                    return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
                }
                current.cancel();
            }
            ScheduledJob next = new ScheduledJob(context, job);
            scheduled.put(job.tag, next);
            next.post(job.trigger.windowStart);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    @Override
    public int cancel(String tag) {
        synchronized (scheduled) {
            ScheduledJob current = scheduled.remove(tag);
            if (current != null) {
                current.cancel();
            }
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    @Override
    public int cancelAll() {
        synchronized (scheduled) {
            for (ScheduledJob job : scheduled.values()) {
                job.cancel();
            }
            scheduled.clear();
        }
        return FirebaseJobDispatcher.CANCEL_RESULT_SUCCESS;
    }

    private static final class ScheduledJob implements Runnable {

        private final Context context;
        private final Job job;
        private final Handler handler = new Handler(Looper.getMainLooper());

        ScheduledJob(Context context, Job job) {
            this.context = context;
            this.job = job;
        }

        void post(int delaySeconds) {
            handler.postDelayed(this, delaySeconds * 1000L);
        }

        void cancel() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            synchronized (scheduled) {
                if (job.recurring) {
                    post(job.trigger.windowEnd);
                } else {
                    scheduled.remove(job.tag);
                }
            }
            context.startService(new Intent(JobService.ACTION_EXECUTE)
                    .setClass(context, job.service)
                    .putExtra("tag", job.tag));
        }
    }
}
