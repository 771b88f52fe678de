// Stand-in for com.firebase.jobdispatcher.Trigger (Firebase JobDispatcher): when a job runs, as a
// window in seconds from the time it is scheduled (for a recurring job, from each run's period).
package com.firebase.jobdispatcher;

public final class Trigger {

    final int windowStart;
    final int windowEnd;

    private Trigger(int windowStart, int windowEnd) {
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
    }

    public static Trigger executionWindow(int windowStart, int windowEnd) {
        return new Trigger(windowStart, windowEnd);
    }
}
