package sync;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import api.NetworkUtils;
import http.HttpResult;
import ir.prilator.app.OnlineService;

/** Polls standby off the main thread and starts OnlineService when the server reports it. */
public final class SyncJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        new Thread(() -> {
            try {
                HttpResult r = NetworkUtils.request(this, "/api/call.php?action=poll&app=customer");
                if (r != null && r.code == 200 && new JSONObject(r.body).optBoolean("standby", false) && !OnlineService.running) {
                    ContextCompat.startForegroundService(this, new Intent(this, OnlineService.class).putExtra("fcm", false));
                }
            } catch (Exception ignored) {
            }
            jobFinished(params, false);
        }).start();
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
