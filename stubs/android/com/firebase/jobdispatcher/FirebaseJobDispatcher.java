// Stand-in for com.firebase.jobdispatcher.FirebaseJobDispatcher (Firebase JobDispatcher).
package com.firebase.jobdispatcher;

public final class FirebaseJobDispatcher {

    public static final int SCHEDULE_RESULT_SUCCESS = 0;
    public static final int CANCEL_RESULT_SUCCESS = 0;

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        // Unlike the library, the builder gets no validator, so build never rejects a job.
        return new Job.Builder();
    }

    public int schedule(Job job) {
        return driver.schedule(job);
    }

    /** The driver here always schedules, so this never throws. */
    public void mustSchedule(Job job) {
        schedule(job);
    }

    public int cancel(String tag) {
        return driver.cancel(tag);
    }

    public int cancelAll() {
        return driver.cancelAll();
    }
}
