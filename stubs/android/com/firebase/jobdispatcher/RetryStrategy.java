// Stand-in for com.firebase.jobdispatcher.RetryStrategy (Firebase JobDispatcher): the strategy the
// app passes to Job.Builder.setRetryStrategy.
package com.firebase.jobdispatcher;

public final class RetryStrategy {

    public static final RetryStrategy DEFAULT_EXPONENTIAL = new RetryStrategy();

    private RetryStrategy() {
    }
}
