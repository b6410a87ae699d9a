// Stand-in for Firebase JobDispatcher (not served here): a scheduled job and its builder.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    Class<? extends JobService> service;
    String tag;
    JobTrigger trigger;
    boolean replaceCurrent;
    RetryStrategy retryStrategy = RetryStrategy.DEFAULT_LINEAR;
    Bundle extras;
    int attempts;

    @Override
    public Bundle getExtras() {
        return extras;
    }

    public static final class Builder {
        private final Job job = new Job();

        public Builder setService(Class<? extends JobService> service) {
            job.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            job.tag = tag;
            return this;
        }

        public Builder setTrigger(JobTrigger trigger) {
            job.trigger = trigger;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            job.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            job.retryStrategy = retryStrategy;
            return this;
        }

        /** Network constraints: always met on this machine. */
        public Builder setConstraints(int... constraints) {
            return this;
        }

        public Builder setExtras(Bundle extras) {
            job.extras = extras;
            return this;
        }

        public Job build() {
            // No checks here, and every call hands back the same Job; Firebase JobDispatcher
            // validates the builder, throws on an invalid job and builds a new Job.
            return job;
        }
    }
}
