/*
 * Runnable that does one of four jobs chosen by kind, using owner, first and second, whose types
 * depend on kind. Kind 0 handles a full-screen alarm. It dismisses an active alarm when the app is
 * in the foreground or there is no alarm info. Otherwise, under the AlarmPlayer lock, it replaces
 * an alarm with a different tag by posting a notification, starting playback and updating an open
 * AlarmActivity. Kind 1 sets up an emoji font loader on a given executor, and kind 2 finishes a
 * job and tells listeners whether to reschedule it. Any other kind handles an Intent and then
 * completes a TaskCompletionSource.
 */
package app.alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.TaskCompletionSource;

import kotlin.Triple;
import emoji.FontLoader;
import emoji.LoaderCallback;
import futures.ResultFuture;
import ir.prilator.app.AlarmActivity;
import ir.prilator.app.App;
import ir.prilator.app.OnlineService;
import ir.prilator.app.R;
import logging.Logger;
import messaging.IntentHandlerService;
import util.AppUtils;
import util.GenerationalId;
import work.JobListener;
import work.JobProcessor;
import work.JobWorker;
import workcore.SpecIds;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public final class TaskRunnable implements Runnable {

    /**
     * Picks the branch in run; owner, first and second must match the types that branch casts to.
     */
    public final int kind;
    public final Object owner;
    public final Object first;
    public final Object second;

    public TaskRunnable(Object owner, Object first, Object second, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Triple info = (Triple) owner;
                Context context = (OnlineService) first;
                String path = (String) second;
                // In the foreground or with null info, an active alarm is dismissed. With no
                // active tag, vibration is stopped only when info is null, so a foreground call
                // with info and no active alarm does nothing.
                if (App.inForeground || info == null) {
                    AlarmPlayer ap = AlarmPlayer.INSTANCE;
                    if (AlarmPlayer.activeTag != null) {
                        ap.dismiss(context);
                    } else if (info == null) {
                        AlarmPlayer.stopVibration(context);
                    }
                } else {
                    String tag = (String) info.getFirst();
                    String title = (String) info.getSecond();
                    String body = (String) info.getThird();
                    // The URL is the fixed site origin followed directly by path, with no
                    // separator added.
                    String url = "https://shop.example" + path;
                    AlarmPlayer ap = AlarmPlayer.INSTANCE;
                    // Synchronizing on the singleton makes reading activeTag, cancelling and
                    // setting the new tag one step for other code that locks it.
                    synchronized (ap) {
                        String active = AlarmPlayer.activeTag;
                        // A repeat with the same tag does nothing, so the current alarm is not
                        // rebuilt. A first or different tag (Objects.equals accepts null) cancels
                        // the current alarm before taking its place.
                        if (!Objects.equals(active, tag)) {
                            ap.cancelAlarm(context, true);
                            AlarmPlayer.activeTag = tag;
                            Context app = context.getApplicationContext();
                            Intent fs = new Intent(app, AlarmActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the context here is a
                            // service or application context, not an activity.
                            fs.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            fs.putExtra("title", title);
                            fs.putExtra("text", body);
                            fs.putExtra("url", url);
                            // The fixed request code 4500 with FLAG_UPDATE_CURRENT makes each new
                            // alarm overwrite the extras of the same PendingIntent. FLAG_IMMUTABLE
                            // stops whoever sends it from filling them in.
                            PendingIntent fsPi = PendingIntent.getActivity(app, 4500, fs,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                            NotificationCompat.Builder b = new NotificationCompat.Builder(app, "bf_alarm");
                            b.setSmallIcon(R.drawable.ic_stat_bf);
                            b.setColor(0xFFD93025);
                            b.setContentTitle(title);
                            b.setContentText(body);
                            b.setPriority(NotificationCompat.PRIORITY_MAX);
                            b.setCategory(NotificationCompat.CATEGORY_CALL);
                            b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                            b.setOngoing(true);
                            // The same PendingIntent serves as both the full-screen intent and the
                            // tap action, with the high-priority flag set.
                            b.setFullScreenIntent(fsPi, true);
                            b.setContentIntent(fsPi);
                            Notification notification = b.build();
                            // A SecurityException from notify is ignored, so playback below still
                            // starts.
                            try {
                                NotificationManagerCompat manager = NotificationManagerCompat.from(app);
                                // Fixed id 4500: a new alarm replaces the previous notification
                                // instead of adding a second one.
                                manager.notify(4500, notification);
                            } catch (SecurityException ignored) {
                            }
                            AlarmPlayer.start(app);
                            // The reference may be null or cleared; only a live AlarmActivity gets
                            // DispatchTask kind 0, posted to its UI thread with the new title,
                            // text and URL.
                            Reference ref = AlarmActivity.instance;
                            if (ref != null) {
                                AlarmActivity activity = (AlarmActivity) ref.get();
                                if (activity != null) {
                                    activity.runOnUiThread(new DispatchTask(
                                            activity, title, body, url, 0));
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 1:
                initEmojiFont();
                break;
            case 2:
                executeJob();
                break;
            default:
                Intent intent = (Intent) first;
                TaskCompletionSource completer = (TaskCompletionSource) second;
                IntentHandlerService self = (IntentHandlerService) owner;
                try {
                    self.handleIntent(intent);
                } finally {
                    // The source is completed with null even when handleIntent throws, so waiters
                    // on its Task are released while the exception still propagates.
                    completer.setResult(null);
                }
                break;
        }
    }

    /**
     * Gets the emoji config for the loader's context from AppUtils and hands it the callback and
     * executor. Any failure, including no config on the device, reaches callback.onFailed and
     * shuts the executor down.
     */
    private void initEmojiFont() {
        FontLoader self = (FontLoader) owner;
        LoaderCallback callback = (LoaderCallback) first;
        ThreadPoolExecutor executor = (ThreadPoolExecutor) second;
        try {
            androidx.emoji2.text.o_2 font = AppUtils.createEmojiConfig(self.context);
            if (font != null) {
                androidx.emoji2.text.n_2 dispatcher = (androidx.emoji2.text.n_2) font.a;
                synchronized (dispatcher.d) {
                    dispatcher.f = executor;
                }
                font.a.a(new androidx.emoji2.text.j_2(callback, executor));
            } else {
                // Throwing inside the try sends the missing-config case to the same catch, so
                // onFailed covers it too.
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
        } catch (Throwable err) {
            callback.onFailed(err);
            // The executor is shut down only on failure; on success it is left running.
            executor.shutdown();
        }
    }

    /**
     * Waits for the job's result, then under the processor lock drops the worker's entry if it is
     * still registered, logs the outcome and notifies each listener.
     */
    private void executeJob() {
        JobProcessor self = (JobProcessor) owner;
        ResultFuture future = (ResultFuture) first;
        JobWorker work = (JobWorker) second;
        // Starts as true so that an interrupted or failed future still reports reschedule = true.
        boolean reschedule = true;
        try {
            // get blocks this thread until the future completes.
            reschedule = (Boolean) future.get();
        } catch (InterruptedException | ExecutionException ignored) {
        }
        synchronized (self.lock) {
            GenerationalId spec = SpecIds.idOf(work.spec);
            String workSpecId = spec.workSpecId;
            JobWorker running = self.getWorker(workSpecId);
            // Identity check: a different worker registered under the same id stays in place, and
            // only this worker's own entry is removed.
            if (running == work) {
                self.removeWorker(workSpecId);
            }
            Logger logger = Logger.get();
            String simpleName = JobProcessor.class.getSimpleName();
            String msg = simpleName + " " + workSpecId + " executed; reschedule = " + reschedule;
            logger.debug(JobProcessor.TAG, msg);
            ArrayList listeners = self.listeners;
            // Listeners are called while self.lock is still held.
            for (JobListener listener : (ArrayList<JobListener>) listeners) {
                listener.onExecuted(spec, reschedule);
            }
        }
    }
}
