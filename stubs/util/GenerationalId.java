// Stand-in for the work library's GenerationalId (workSpecId); compile-only shape for TaskRunnable kind 2.
package util;

public abstract class GenerationalId {
    public String workSpecId;
}
