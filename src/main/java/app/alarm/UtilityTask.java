/*
 * Runnable that runs one of many unrelated one-shot jobs, chosen by an integer kind and cast from
 * two untyped slots. Kinds 0 and 1 close UpdateController's dialog and then install an APK or
 * report a failed install. Kind 2 posts an FCM token to the server unless the same token was sent
 * within a day. Kind 3 stops location updates and kind 4 decides a WebView microphone request. The
 * remaining kinds drive library objects: futures, lazily provided sets, thread setup, job
 * completion and token fetches. The slots must hold the types their kind expects, or the casts
 * fail when it runs.
 */
package app.alarm;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.StrictMode;
import android.webkit.PermissionRequest;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.os.HandlerCompat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;

import ir.prilator.app.MainActivity;
import ir.prilator.app.R;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import m.W_2;
import http.HttpResult;
import api.NetworkUtils;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import util.AppUtils;

public final class UtilityTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * The constructor takes first, kind, second in that order, which is not the field order.
     */
    public UtilityTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Adds to lazySet.b when it is non-null and to lazySet.a otherwise. When b exists, the
     * provider is resolved with get() and that value is added; otherwise the provider object
     * itself is stored. Holding the lazySet monitor keeps the choice and the add together against
     * other code that locks the same object.
     */
    private final void addResult() {
        h1.o_2 lazySet = (h1.o_2) this.first;
        s1.a_2 provider = (s1.a_2) this.second;
        Object element = provider;
        synchronized (lazySet) {
            Set target = lazySet.b == null ? lazySet.a : lazySet.b;
            if (lazySet.b != null) {
                element = provider.get();
            }
            target.add(element);
        }
    }

    /**
     * Under the worker's lock i, future k is failed with a new c0.n_2 when flag j is set;
     * otherwise innerFuture is passed to k.l. Reading the flag and completing the future happen
     * under that one lock.
     */
    private final void completeFuture() {
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.first;
        d1.a_2 innerFuture = (d1.a_2) this.second;
        Intrinsics.checkNotNullParameter(constraintTrackingWorker, "this$0");
        Intrinsics.checkNotNullParameter(innerFuture, "$innerFuture");
        synchronized (constraintTrackingWorker.i) {
            if (constraintTrackingWorker.j) {
                n0.k_2 future = constraintTrackingWorker.k;
                Intrinsics.checkNotNullExpressionValue(future, "future");
                future.j(new c0.n_2());
            } else {
                constraintTrackingWorker.k.l(innerFuture);
            }
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Every case ends in a return or a throw, so no kind falls through into the next.
        switch (this.kind) {
            case 0:
                UpdateController controller = (UpdateController) this.first;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                File file = (File) this.second;
                Intrinsics.checkNotNullParameter(file, "$f");
                AlertDialog dialog = controller.dialog;
                // The dialog may already be null, in which case there is nothing to dismiss.
                if (dialog != null) {
                    dialog.dismiss();
                }
                // From API 26 an install needs the per-app unknown-sources permission. Without it,
                // the file is parked in pendingApk and the user is sent to the settings screen
                // instead of the installer.
                if (Build.VERSION.SDK_INT >= 26) {
                    Context context = controller.context;
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        controller.pendingApk = file;
                        Toast.makeText(context, R.string.msg_allow_unknown_sources, Toast.LENGTH_LONG).show();
                        try {
                            context.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + context.getPackageName())));
                            return;
                        } catch (Exception ignored) {
                            // If the settings screen cannot be opened, the parked file is cleared
                            // and the method returns without installing.
                            controller.pendingApk = null;
                            return;
                        }
                    }
                }
                // Reached below API 26, or when package installs are already allowed.
                controller.install(file);
                return;
            case 1:
                UpdateController downloadController = (UpdateController) this.first;
                Intrinsics.checkNotNullParameter(downloadController, "this$0");
                Function0 fallback = (Function0) this.second;
                Intrinsics.checkNotNullParameter(fallback, "$fallback");
                AlertDialog progressDialog = downloadController.dialog;
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The failure toast appears before fallback runs, and fallback runs whether or not
                // a dialog was open.
                Toast.makeText(downloadController.context, R.string.msg_install_failed, Toast.LENGTH_LONG).show();
                fallback.invoke();
                return;
            case 2:
                Context ctx = (Context) this.first;
                Intrinsics.checkNotNullParameter(ctx, "$ctx");
                String token = (String) this.second;
                Intrinsics.checkNotNullParameter(token, "$token");
                try {
                    // The send marker, its timestamp and the csrf value all live in the private
                    // "bf" preferences.
                    SharedPreferences sharedPreferences = ctx.getSharedPreferences("bf", Context.MODE_PRIVATE);
                    // sentKey combines the role and the token, so a marker written for another
                    // token never matches. For example, a send at 09:00 followed by the same token
                    // at 08:00 the next day (23 h later) returns early, while at 10:00 (25 h
                    // later) it posts again.
                    String sentKey = "customer:" + token;
                    // Skip when this token was already sent less than a day ago
                    if (Intrinsics.areEqual(sharedPreferences.getString("fcm_sent", ""), sentKey) && System.currentTimeMillis() - sharedPreferences.getLong("fcm_sent_at", 0L) < 86400000L) {
                        return;
                    }
                    Map params = MapsKt.mapOf(new Pair("token", token));
                    String storedCsrf = ctx.getSharedPreferences("bf", Context.MODE_PRIVATE).getString("csrf", "");
                    // A null stored csrf turns into the empty string, so the body always carries a
                    // _csrf entry.
                    String csrf = "";
                    if (storedCsrf != null) {
                        csrf = storedCsrf;
                    }
                    // The body is params plus _csrf, with the entries joined by "&" and each one
                    // rendered by QueryEncoder.ENCODER. A limit of -1 means the list is never
                    // truncated.
                    HttpResult result = NetworkUtils.request(ctx, "POST", "/api/app.php?a=fcm&role=customer", CollectionsKt.joinToString(MapsKt.plus(params, new Pair("_csrf", csrf)).entrySet(), "&", "", "", -1, "...", QueryEncoder.ENCODER));
                    if (result != null) {
                        // Success needs HTTP 200 and the literal "ok":true in the body; on any
                        // other outcome no marker is stored, so the next run does not skip.
                        if (result.code != 200 || !StringsKt.contains(result.body, "\"ok\":true", false)) {
                            return;
                        }
                        // The timestamp is taken after the request returns, so the one-day window
                        // starts from when the request completed.
                        sharedPreferences.edit().putString("fcm_sent", sentKey).putLong("fcm_sent_at", System.currentTimeMillis()).apply();
                        return;
                    }
                    // A null result also leaves the marker untouched.
                    return;
                } catch (Throwable ignored) {
                    return;
                }
            case 3:
                LocationManager locationManager = (LocationManager) this.first;
                Intrinsics.checkNotNullParameter(locationManager, "$lm");
                LocationUpdateListener locationListener = (LocationUpdateListener) this.second;
                Intrinsics.checkNotNullParameter(locationListener, "$listener");
                try {
                    // Any exception from removeUpdates is swallowed, so this kind never fails its
                    // caller.
                    locationManager.removeUpdates(locationListener);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            case 4:
                PermissionRequest permissionRequest = (PermissionRequest) this.first;
                Intrinsics.checkNotNullParameter(permissionRequest, "$request");
                MainActivity mainActivity = (MainActivity) this.second;
                Intrinsics.checkNotNullParameter(mainActivity, "this$0");
                String[] resources = permissionRequest.getResources();
                Intrinsics.checkNotNullExpressionValue(resources, "getResources(...)");
                // Only requests listing AUDIO_CAPTURE, from a trusted origin, can be granted. All
                // others are denied.
                if (ArraysKt.contains(resources, "android.webkit.resource.AUDIO_CAPTURE")) {
                    if (AppUtils.isTrustedUrl(permissionRequest.getOrigin().toString())) {
                        // With the permission already granted, the page gets the microphone at once.
                        if (ContextCompat.checkSelfPermission(mainActivity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                            permissionRequest.grant(new String[]{"android.webkit.resource.AUDIO_CAPTURE"});
                            return;
                        }
                        // Only one request waits at a time: an older pending request is denied
                        // before the new one is stored on the activity and the launcher is started
                        // with RECORD_AUDIO.
                        PermissionRequest previous = mainActivity.permissionRequest;
                        if (previous != null) {
                            previous.deny();
                        }
                        mainActivity.permissionRequest = permissionRequest;
                        mainActivity.settingsLauncher.launch("android.permission.RECORD_AUDIO");
                        return;
                    }
                }
                // Reached when AUDIO_CAPTURE is absent or when the origin fails
                // AppUtils.isTrustedUrl.
                permissionRequest.deny();
                return;
            case 5:
                ((ProfileInstallerInitializer) this.first).getClass();
                // From API 28 an async main-looper handler is used, whose messages are not held
                // back by sync barriers; older versions get a plain main-looper handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerCompat.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // The delay falls between 5000 and 5999 ms.
                int nextInt = new Random().nextInt(1000);
                Context appContext = (Context) this.second;
                handler.postDelayed(new Q.h(appContext, 0), nextInt + 5000);
                return;
            case 6:
                androidx.activity.n_2 componentActivity = (androidx.activity.n_2) this.first;
                Intrinsics.checkNotNullParameter(componentActivity, "this$0");
                androidx.activity.C_2 dispatcher = (androidx.activity.C_2) this.second;
                Intrinsics.checkNotNullParameter(dispatcher, "$dispatcher");
                androidx.activity.h observer = new androidx.activity.h(dispatcher, componentActivity);
                componentActivity.d.a(observer);
                return;
            case 7:
                d0.s_2 workerWrapper = (d0.s_2) this.first;
                Future future = (d1.a_2) this.second;
                // The future is cancelled, with interruption, only when workerWrapper.s.d is an
                // n0.a_2; otherwise this kind does nothing.
                if (workerWrapper.s.d instanceof n0.a_2) {
                    future.cancel(true);
                    return;
                }
                return;
            case 8:
                e0.d_2 launcher = (e0.d_2) this.first;
                Intrinsics.checkNotNullParameter(launcher, "this$0");
                d0.l_2 stopToken = (d0.l_2) this.second;
                Intrinsics.checkNotNullParameter(stopToken, "$token");
                launcher.b.g(stopToken, 3);
                return;
            case 9:
                Runnable runnable = (Runnable) this.second;
                g.o_2 executor = (g.o_2) this.first;
                executor.getClass();
                // The finally block makes executor.c() run even when runnable throws, and the
                // exception still propagates afterwards.
                try {
                    runnable.run();
                    return;
                } finally {
                    executor.c();
                }
            case 10:
                h1.p_2 optionalProvider = (h1.p_2) this.first;
                s1.a_2 provider = (s1.a_2) this.second;
                // This call is allowed only while b still holds the sentinel h1.p_2.d, so a second
                // call throws before any field changes.
                if (optionalProvider.b != h1.p_2.d) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                A0.g_2 pendingHandler;
                // Under the lock, the pending handler is read and cleared and the provider is
                // installed in one step. The getClass() call that follows throws if the handler
                // taken was null.
                synchronized (optionalProvider) {
                    pendingHandler = optionalProvider.a;
                    optionalProvider.a = null;
                    optionalProvider.b = provider;
                }
                pendingHandler.getClass();
                return;
            case 11:
                addResult();
                return;
            case 12:
                i1.a_2 threadFactory = (i1.a_2) this.first;
                // The factory's priority c, and its StrictMode policy d when there is one, are
                // applied to the current thread before the wrapped task runs, so the task runs
                // under both.
                Process.setThreadPriority(threadFactory.c);
                StrictMode.ThreadPolicy policy = threadFactory.d;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                Runnable wrapped = (Runnable) this.second;
                wrapped.run();
                return;
            case 13:
                Callable callable = (Callable) this.first;
                B1.c_2 completer = (B1.c_2) this.second;
                try {
                    // A null result is replaced by q.g_2.j, so the value passed to g is never
                    // null.
                    Object value = callable.call();
                    i1.h resolvable = (i1.h) completer.e_2;
                    resolvable.getClass();
                    if (value == null) {
                        value = q.g_2.j;
                    }
                    // When g returns true, q.g_2.d is called on resolvable; when it returns false,
                    // the computed value is dropped.
                    if (q.g_2.i.g(resolvable, null, value)) {
                        q.g_2.d(resolvable);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    completer.B(e);
                    return;
                }
            case 14:
                Iterable<i0.b_2> listeners = (List) this.first;
                Intrinsics.checkNotNullParameter(listeners, "$listenersList");
                j0.f_2 tracker = (j0.f_2) this.second;
                Intrinsics.checkNotNullParameter(tracker, "this$0");
                // Every listener receives the same tracker.e_2 value, in list order.
                for (i0.b_2 listener : listeners) {
                    listener.a(tracker.e_2);
                }
                return;
            case 15:
                m0.q_2 task = (m0.q_2) this.first;
                n0.k_2 taskFuture = (n0.k_2) this.second;
                // When task.d.d is not an n0.a_2, task.g.a() is passed to taskFuture.l; otherwise
                // taskFuture is cancelled with interruption.
                if (!(task.d.d instanceof n0.a_2)) {
                    taskFuture.l(task.g.a());
                    return;
                } else {
                    taskFuture.cancel(true);
                    return;
                }
            case 16:
                completeFuture();
                return;
            case 17:
                ((W_2) this.first).b((Typeface) this.second);
                return;
            case 18:
                ((JobInfoSchedulerService) this.first).jobFinished((JobParameters) this.second, false);
                return;
            case 19:
                z1.k_2 messagingHandler = (z1.k_2) this.first;
                messagingHandler.getClass();
                // The getClass() call before this static call only makes a null messagingHandler
                // throw.
                z1.k_2.a((Intent) this.second);
                return;
            case 20:
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) this.first;
                firebaseMessaging.getClass();
                TaskCompletionSource taskCompletion = (TaskCompletionSource) this.second;
                try {
                    // A failure of the token fetch fails the pending completion instead of
                    // propagating.
                    taskCompletion.setResult(firebaseMessaging.blockingGetToken());
                    return;
                } catch (Exception e) {
                    taskCompletion.setException(e);
                    return;
                }
            // Any kind not listed above, including negative values and values over 20, runs this
            // branch.
            default:
                z1.n_2 source = (z1.n_2) this.first;
                source.getClass();
                TaskCompletionSource pendingCompletion = (TaskCompletionSource) this.second;
                try {
                    // Same pattern as kind 20: a failure of source.a() goes to
                    // pendingCompletion.
                    pendingCompletion.setResult(source.a());
                    return;
                } catch (Exception e) {
                    pendingCompletion.setException(e);
                    return;
                }
        }
    }
}
