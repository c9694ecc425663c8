// Stand-in for a library optional provider (pending handler a, provider b, unset marker d); compile-only shape for UtilityTask kind 10.
package h1;

public abstract class p_2 {
    public static s1.a_2 d;
    public A0.g_2 a;
    public volatile s1.a_2 b;
}
