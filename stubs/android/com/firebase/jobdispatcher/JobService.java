// Stand-in for com.firebase.jobdispatcher.JobService (Firebase JobDispatcher). The driver starts
// the service with action ACTION_EXECUTE and the job's tag in extra "tag"; the service runs the job
// on the main thread and stops itself once every job it was given has finished.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashSet;
import java.util.Set;

public abstract class JobService extends Service {

    public static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";

    private final Set<JobParameters> runningJobs = new HashSet<>();
    private int lastStartId;

    /** Returns true when work goes on after it returns; jobFinished must then be called. */
    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent.getStringExtra("tag");
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }
        };
        synchronized (runningJobs) {
            lastStartId = startId;
            runningJobs.add(job);
        }
        if (!onStartJob(job)) {
            jobFinished(job, false);
        }
        return START_NOT_STICKY;
    }

    /** needsReschedule is not modelled: a recurring job runs again at its next period anyway. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        synchronized (runningJobs) {
            if (runningJobs.remove(job) && runningJobs.isEmpty()) {
                stopSelf(lastStartId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
