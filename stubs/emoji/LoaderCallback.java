// Stand-in for the emoji loader's failure callback; compile-only shape for TaskRunnable kind 1.
package emoji;

public interface LoaderCallback {
    void onFailed(Throwable error);
}
