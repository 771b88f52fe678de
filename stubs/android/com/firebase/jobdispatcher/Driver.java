// Stand-in for com.firebase.jobdispatcher.Driver (Firebase JobDispatcher): the scheduler a
// FirebaseJobDispatcher hands its jobs to.
package com.firebase.jobdispatcher;

public interface Driver {

    int schedule(Job job);

    int cancel(String tag);

    int cancelAll();
}
