// Stand-in for a library map builder (mod count k, length i, hashes f); compile-only shape for ViewPropertyBase.
package H1;

public abstract class e {
    public int k;
    public int i;
    public int[] f;

    public abstract void c();

    public abstract void k(int index);
}
