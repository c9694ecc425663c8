/*
 * Dialog click handler that, on any button press, sets the cancelled flag on the UpdateController
 * it was built with; it neither dismisses the dialog nor reads which button was pressed.
 */
package app.alarm;

import kotlin.jvm.internal.Intrinsics;
import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final UpdateController owner;

    public CancelClickListener(UpdateController owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        UpdateController owner = this.owner;
        Intrinsics.checkNotNullParameter(owner, "this$0");
        owner.cancelled = true;
    }
}
