// Stand-in for the work library's constraint-tracker log tag.
package tracking;

public final class LogTag {
    public static final String TAG = "StateTracker";
}
