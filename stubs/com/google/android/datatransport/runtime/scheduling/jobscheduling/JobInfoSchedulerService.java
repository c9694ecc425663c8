// Stand-in for the transport runtime's JobService; compile-only shape for UtilityTask kind 18.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

public abstract class JobInfoSchedulerService extends JobService {
}
