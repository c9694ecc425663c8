// Stand-in for a library lazy set (plain set a until b takes over); compile-only shape for UtilityTask.addResult.
package h1;

import java.util.Set;

public abstract class o_2 {
    public Set a;
    public volatile Set b;
}
