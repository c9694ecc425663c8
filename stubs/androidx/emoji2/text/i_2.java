// Stand-in for emoji2's EmojiCompat singleton (instance k, a() gets it, c() loads); compile-only shape for BackgroundTask.
package androidx.emoji2.text;

public abstract class i_2 {
    public static volatile i_2 k;

    public static i_2 a() {
        return k;
    }

    public abstract void c();
}
