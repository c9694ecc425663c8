// Stand-in for the messaging library's intent-handling service; compile-only shape for TaskRunnable's default kind.
package messaging;

import android.app.Service;
import android.content.Intent;

public abstract class IntentHandlerService extends Service {
    public abstract void handleIntent(Intent intent);
}
