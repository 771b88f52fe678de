// Stand-in for com.firebase.jobdispatcher.JobParameters (Firebase JobDispatcher): the job a
// JobService is asked to run.
package com.firebase.jobdispatcher;

public interface JobParameters {
    String getTag();
}
