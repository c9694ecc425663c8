// Stand-in for androidx.work's WorkDatabase; compile-only shape for DispatchTask type 1.
package androidx.work.impl;

public abstract class WorkDatabase {
}
