// Stand-in for Firebase JobDispatcher (not served here): the service a job runs in.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {
    GooglePlayDriver driver;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    void start(Job job) {
        if (!onStartJob(job)) {
            driver.finished(this, job, false);
        }
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.finished(this, (Job) job, needsReschedule);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null in this stub; the library's JobService returns its job-starting binder.
        return null;
    }
}
