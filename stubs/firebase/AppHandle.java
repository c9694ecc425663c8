// Stand-in for the push service's app handle (the Firebase app), which can't be had here.
package firebase;

/** The one default app handle. */
public final class AppHandle {
    private static final AppHandle DEFAULT = new AppHandle();

    private AppHandle() {
    }

    /**
     * Always returns a handle; Firebase's getInstance throws when no default app exists.
     */
    public static AppHandle getDefault() {
        return DEFAULT;
    }
}
