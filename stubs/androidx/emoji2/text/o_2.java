// Stand-in for emoji2's font-request config holding its metadata loader a; built by AppUtils.createEmojiConfig.
package androidx.emoji2.text;

public class o_2 {
    public final n_2 a;

    public o_2(n_2 a) {
        this.a = a;
    }
}
