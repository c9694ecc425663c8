// Stand-in for the work library's Logger: lines go to android.util.Log.
package logging;

import android.util.Log;

public class Logger2 {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 get() {
        return INSTANCE;
    }

    public void log(String tag, String message) {
        Log.d(tag, message);
    }
}
