/*
 * Click handler for the alarm screen's mute button. It stops playback through the shared
 * AlarmPlayer instance for the activity, then disables the button and replaces its label so the
 * button cannot trigger a second stop.
 */
package app.alarm;

import kotlin.jvm.internal.Intrinsics;
import android.view.View;
import android.widget.Button;

import ir.prilator.app.AlarmActivity;

public final class MuteClickListener implements View.OnClickListener {

    public final AlarmActivity activity;
    public final Button muteButton;

    public MuteClickListener(AlarmActivity activity, Button muteButton) {
        this.activity = activity;
        this.muteButton = muteButton;
    }

    @Override
    public final void onClick(View view) {
        AlarmActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Button muteButton = this.muteButton;
        Intrinsics.checkNotNullParameter(muteButton, "$mute");
        AlarmPlayer.INSTANCE.stopPlayer(activity);
        muteButton.setEnabled(false);
        // The new label is a fixed literal rather than a string resource, so it is not localised
        // through resources.
        muteButton.setText("\ud83d\udd15 \u0628\u06cc\u200c\u0635\u062f\u0627 \u0634\u062f");
    }
}
