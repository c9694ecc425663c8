// Stand-in for the work library's Logger: debug lines go to android.util.Log.
package logging;

import android.util.Log;

public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    /**
     * Logs every debug line; the work library's Logger drops lines below its configured level.
     */
    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
