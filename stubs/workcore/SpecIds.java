// Stand-in for the work library's spec-to-id helper; compile-only shape for TaskRunnable kind 2.
package workcore;

import util.GenerationalId;

public final class SpecIds {
    /**
     * Always throws here; the work library builds the id from the spec's id and generation.
     */
    public static GenerationalId idOf(Object spec) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
