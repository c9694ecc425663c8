// Stand-in for the work library's result future; compile-only shape for TaskRunnable kind 2.
package futures;

import java.util.concurrent.Future;

public interface ResultFuture extends Future {
}
