// Stand-in for com.firebase.jobdispatcher.Job and its Builder (Firebase JobDispatcher).
package com.firebase.jobdispatcher;

public final class Job {

    final String tag;
    final Class<? extends JobService> service;
    final Trigger trigger;
    final boolean recurring;
    final boolean replaceCurrent;

    private Job(Builder builder) {
        tag = builder.tag;
        service = builder.service;
        trigger = builder.trigger;
        recurring = builder.recurring;
        replaceCurrent = builder.replaceCurrent;
    }

    /**
     * Lifetime, retry strategy and constraints are taken and not modelled: a job lasts as long as
     * its process, runs whatever the network, and is not retried.
     */
    public static final class Builder {

        private String tag;
        private Class<? extends JobService> service;
        /**
         * Unset stays null here, where the library defaults to running the job at once.
         */
        private Trigger trigger;
        private boolean recurring;
        private boolean replaceCurrent;

        Builder() {
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setLifetime(int lifetime) {
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            return this;
        }

        public Builder setConstraints(int... constraints) {
            return this;
        }

        /**
         * Builds without checks, unlike the library, which rejects a job lacking a tag or service.
         */
        public Job build() {
            return new Job(this);
        }
    }
}
