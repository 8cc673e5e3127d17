package app.cmg2;

import android.app.job.JobParameters;

/**
 * Implementations receive the JobParameters of the job being started.
 */
public interface JobCallback {
    void startJob(JobParameters parameters);

    /** Called by a task that ends early; the job is finished the same way. */
    default void onJobFinished(JobParameters parameters) {
        startJob(parameters);
    }
}
