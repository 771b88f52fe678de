package com.b2c.secretaire.fcm;

import com.b2c.secretaire.Webservices.MessageSyncContainer;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

/**
 * Runs the recurring "sync_messages" job: each run starts a message sync for the stored user.
 */
public class MessageSyncService extends JobService {

    /**
     * The sync runs on its own (MessageSyncContainer enqueues the web-service call), so the job
     * is finished at once by returning false.
     */
    @Override
    public boolean onStartJob(JobParameters job) {
        new MessageSyncContainer(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
