// Stand-in for the library's listenable future; compile-only shape for UtilityTask.
package d1;

import java.util.concurrent.Future;

public interface a_2 extends Future {
}
