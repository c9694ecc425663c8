package core;

import android.view.View;

import app.alarm.LocationFinder;

/** Steps of the location gate; kind picks which one runs. */
public final class ResumeAction implements Runnable {
    /** 0 = overlay gone (end of the fade), 1 = hide the overlay and start locating */
    public final int kind;
    public final LocationFinder gate;

    public ResumeAction(LocationFinder gate, int kind) {
        this.gate = gate;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                gate.overlay.setVisibility(View.GONE);
                break;
            default:
                if (gate.overlay.getVisibility() == View.VISIBLE) gate.fadeOutOverlay();
                gate.startLocating();
                break;
        }
    }
}
