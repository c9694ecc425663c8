/*
 * Handles the system back press for one of two owners, picked by the kind field that each owner
 * constructor sets. For the main activity, a press first closes a visible gate overlay. Otherwise
 * it collapses a running call into the mini bar, or steps back through web history unless the page
 * is the home page. Failing those, it asks for a second press within two seconds before finishing,
 * or sends the task to the back while a call is active. For the other owner it calls a fixed
 * sequence of that owner's methods.
 */
package app.alarm;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.C_2;

import kotlin.jvm.functions.Function0;
import ir.prilator.app.MainActivity;
import ir.prilator.app.R;

import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackHandler extends OnBackPressedCallback {
    public final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public boolean isTopLevel;
    public Function0 callback;
    public Object owner;
    public int kind; // 0=activity, 1=controller

    /**
     * top is passed to the callback as its initial enabled state, and a copy is kept in
     * isTopLevel.
     */
    public BackHandler(boolean top) {
        super(top);
        this.isTopLevel = top;
    }

    /**
     * The controller owner starts with the callback disabled (enabled = false).
     */
    public BackHandler(C_2 owner) {
        this(false);
        kind = 1;
        this.owner = owner;
    }

    /**
     * The activity owner starts enabled, so presses reach this callback as soon as it is
     * registered.
     */
    public BackHandler(MainActivity activity) {
        this(true);
        kind = 0;
        this.owner = activity;
    }

    public final void handleOnBackPressed() {
        switch (kind) {
            case 0: {
                MainActivity a = (MainActivity) owner;
                // The order of the branches matters: while the overlay is visible, a press only
                // closes it and does no call or history handling.
                if (a.gate.overlay.getVisibility() == View.VISIBLE) {
                    // Records the close time under gate_last before fading the overlay out; apply
                    // writes asynchronously, so the UI thread is not blocked.
                    a.gate.prefs.edit().putLong("gate_last", System.currentTimeMillis()).apply();
                    a.gate.fadeOutOverlay();
                } else if (a.inCall && !a.miniBarShown) {
                    // During a call whose mini bar is not shown yet, the press only shows the bar;
                    // a later press falls through to the branches below.
                    a.showMiniBar();
                } else {
                    // History navigation is tried only when startUrl is null; otherwise the press
                    // goes straight to the exit logic.
                    if (a.startUrl == null) {
                        // اگر روی صفحه‌ی خانه نیستیم و تاریخچه هست، در وب‌ویو عقب برو.
                        boolean atHome = false;
                        String url = a.web.getUrl();
                        if (url != null) {
                            Uri uri = Uri.parse(url);
                            Uri home = Uri.parse("https://shop.example/?source=app");
                            // Home means the same host and the same path after toBaseUrl. The
                            // query is ignored, so the home path with any query still counts as
                            // home.
                            atHome = Objects.equals(uri.getHost(), home.getHost())
                                    && Objects.equals(MainActivity.toBaseUrl(uri.getPath()),
                                            MainActivity.toBaseUrl(home.getPath()));
                        }
                        // Returning here skips the exit logic, so a press that navigates back
                        // never counts as the first half of a double-press exit.
                        if (!atHome && a.web.canGoBack()) {
                            a.web.goBack();
                            return;
                        }
                    }
                    if (!a.inCall) {
                        long now = System.currentTimeMillis();
                        // Example: presses at 10000 and 11500 ms are 1500 ms apart, so the
                        // activity finishes. A second press at 12500 ms would be 2500 ms apart, so
                        // it would only reset lastBackPress and show the toast again.
                        if (now - a.lastBackPress < 2000L) {
                            a.finish();
                        } else {
                            a.lastBackPress = now;
                            Toast.makeText(a, R.string.confirm_exit, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // While a call is active, the activity is moved behind other tasks instead
                        // of being finished, and no confirmation is asked.
                        a.moveTaskToBack(true);
                    }
                }
                return;
            }
            default: {
                C_2 c = (C_2) owner;
                c.x(true);
                if (c.h.a) {
                    c.O();
                } else {
                    c.g.c();
                }
                return;
            }
        }
    }
}
