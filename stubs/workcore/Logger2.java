// Stand-in for the work library's Logger: debug lines go to android.util.Log.
package workcore;

import android.util.Log;

public class Logger2 {
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
