/*
 * Scheduled job service for API 21 and later whose job only logs a line. onStartJob returns false
 * to report the work as already finished, and onStopJob returns false so the job is not
 * rescheduled.
 */
package com.galnelia.bizchat.pushnotification;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.util.Log;

@TargetApi(21)
public class AppJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

}
