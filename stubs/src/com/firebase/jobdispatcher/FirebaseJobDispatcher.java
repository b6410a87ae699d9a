// Stand-in for Firebase JobDispatcher (not served here): builds jobs and hands them to the driver.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (driver.schedule(job) != GooglePlayDriver.SCHEDULE_RESULT_SUCCESS) {
            throw new IllegalStateException("Job not scheduled: " + job.tag);
        }
    }
}
