package core;

import android.content.Intent;
import android.view.View;

import app.alarm.AlarmPlayer;
import ir.prilator.app.AlarmActivity;
import ir.prilator.app.MainActivity;

/** Click handlers of the call bar and the alarm screen; kind picks which one runs. */
public final class ClickListener implements View.OnClickListener {
    /** 0 = end call, 1 = return to call (MainActivity), 2 = view and respond (AlarmActivity) */
    public final int kind;
    public final Object owner;

    public ClickListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                ((MainActivity) owner).endCall();
                break;
            case 1:
                ((MainActivity) owner).expandCall();
                break;
            default: {
                AlarmActivity activity = (AlarmActivity) owner;
                Intent open = new Intent(activity, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!activity.getUrl().isEmpty()) open.putExtra("url", activity.getUrl());
                activity.startActivity(open);
                AlarmPlayer.INSTANCE.dismiss(activity);
                break;
            }
        }
    }
}
