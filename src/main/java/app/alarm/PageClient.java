/*
 * WebViewClient shared by the main and call WebViews, where mode picks the branch in every
 * callback. The main page hands link decisions to the activity and records its URL in pendingUrl.
 * It also drives the progress bar and switches to an offline page on main-frame errors. After each
 * finished http page it hides the splash, saves cookies, syncs the session, requests a messaging
 * token and sends the location. The call page records its URL in callUrl, keeps call.php links,
 * and sends other links that pass isTrustedUrl to the main WebView. JsBridge reads pendingUrl and
 * callUrl for its checks, so both fields are updated on every page start and finish.
 */
package app.alarm;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessaging;

import firebase.AppHandle;
import ir.prilator.app.MainActivity;
import util.AppUtils;

/** یک WebViewClient برای هر دو وب‌ویو؛ mode تعیین می‌کند کدام رفتار اجرا شود. */
public final class PageClient extends WebViewClient {
    /** 0 = صفحه اصلی (pendingUrl)، بقیه = صفحه تماس (callUrl). */
    public final int mode;
    public final MainActivity activity;

    public PageClient(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    /**
     * Mode 0 (main page) hands every link to shouldOverrideUrl. Any other mode is the call page.
     */
    @Override public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        switch (this.mode) {
            default: {
                // لینک «/call.php» در همین وب‌ویو می‌ماند؛ بقیه‌ی لینک‌های مجاز در وب‌ویو اصلی باز می‌شوند.
                String u = request.getUrl().toString();
                // contains matches anywhere in the URL, including the query, so a link like
                // /x?next=/call.php also stays in the call WebView.
                if (u.contains("/call.php")) return false;
                if (AppUtils.isTrustedUrl(u)) {
                    // The link opens in the main WebView and the mini bar is shown; returning true
                    // cancels the load in the call WebView.
                    activity.web.loadUrl(u);
                    activity.showMiniBar();
                    return true;
                }
                // The call WebView never loads these, whatever shouldOverrideUrl returns.
                activity.shouldOverrideUrl(request.getUrl());
                return true;
            }
            case 0: {
                // The activity's answer decides the outcome: true cancels the load, and false lets
                // this WebView load the link.
                return activity.shouldOverrideUrl(request.getUrl());
            }
        }
    }

    /**
     * Legacy String overload, which older WebView versions call. Mode 0 applies the same rule as
     * the request overload; other modes keep the default behaviour.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        switch (this.mode) {
            case 0: {
                return activity.shouldOverrideUrl(Uri.parse(url));
            }
            default: {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    @Override public void onPageFinished(final WebView view, final String url) {
        switch (this.mode) {
            case 0: {
                // pendingUrl is set again on finish so it holds the URL that finished loading,
                // which can differ from the one that started.
                activity.pendingUrl = url;
                activity.progressBar.setVisibility(View.GONE);
                // Clearing history on the offline page makes canGoBack false there, so BackHandler
                // goes straight to its exit logic.
                if (url != null && url.startsWith("file:///android_asset/offline.html")) view.clearHistory();
                // startsWith("http") covers both http and https; asset and other schemes skip the
                // follow-up work.
                if (url != null && url.startsWith("http")) {
                    activity.hideSplash();
                    activity.saveCookies();
                    activity.syncSessionIfDue();

                    // درخواست توکن FCM؛ هر خطایی نادیده گرفته می‌شود.
                    // Any failure in the token request is swallowed, so the location push below
                    // still runs.
                    try {
                        FirebaseMessaging messaging;
                        synchronized (FirebaseMessaging.class) {
                            messaging = FirebaseMessaging.getInstance(AppHandle.getDefault());
                        }
                        TaskCompletionSource source = new TaskCompletionSource();
                        // source is handed to UtilityTask kind 20 on the messaging executor. When
                        // source's Task succeeds, ActivityLambda kind 0 runs on the main thread.
                        messaging.executor.execute(new UtilityTask(messaging, 20, source));
                        Task task = source.getTask();
                        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD,
                                new ListenerAdapter(new ActivityLambda(0, activity), 0));
                    } catch (Throwable ignored) {
                    }
                    // This runs right after the token request is scheduled, not after it
                    // completes.
                    activity.sendLocation();
                }
                return;
            }
            default: {
                // The call page only records its URL, which JsBridge uses for its isTrustedUrl
                // check.
                activity.callUrl = url;
                return;
            }
        }
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
        switch (this.mode) {
            case 0: {
                activity.pendingUrl = url;
                // Shown here and hidden again in the mode 0 branch of onPageFinished.
                activity.progressBar.setVisibility(View.VISIBLE);
                return;
            }
            default: {
                activity.callUrl = url;
                return;
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        switch (this.mode) {
            case 0: {
                // The legacy overload acts only below API 23, where the request-based overload is
                // not called, so one error never shows the offline page twice.
                if (Build.VERSION.SDK_INT < 23) {
                    activity.showOffline(failingUrl);
                }
                return;
            }
            default:
                super.onReceivedError(view, errorCode, description, failingUrl);
                return;
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        switch (this.mode) {
            case 0: {
                // Only main-frame failures show the offline page; a failing subresource such as an
                // image leaves the page in place.
                if (request.isForMainFrame()) {
                    activity.showOffline(request.getUrl().toString());
                }
                return;
            }
            default:
                super.onReceivedError(view, request, error);
                return;
        }
    }
}
