package sync;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/** Schedules the one-off standby check of SyncJobService. */
public final class SyncScheduler {
    public static final int JOB_ID = 4601;

    private SyncScheduler() {
    }

    /** Replaces any earlier check with one after delaySeconds, once a network is up. */
    public static void schedule(Context ctx, long delaySeconds) {
        JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        scheduler.schedule(new JobInfo.Builder(JOB_ID, new ComponentName(ctx, SyncJobService.class))
                .setMinimumLatency(delaySeconds * 1000L)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }
}
