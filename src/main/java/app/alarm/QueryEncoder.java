/*
 * Function that turns one map entry with a String key and value into a form-encoded key=value
 * pair. For example, key "a b" with value "x&y" gives a+b=x%26y.
 */
package app.alarm;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.net.URLEncoder;
import java.util.Map;

public final class QueryEncoder extends Lambda implements Function1 {
    /**
     * Shared instance whose arity of 1 matches Function1.
     */
    public static final QueryEncoder ENCODER = new QueryEncoder(1);

    public QueryEncoder(int arity) { super(arity); }

    @Override
    public Object invoke(Object entry) {
        try {
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) entry;
            // A key or value that is not a String throws ClassCastException, and a null one throws
            // from URLEncoder. Both are rethrown unchanged.
            return URLEncoder.encode((String) e.getKey(), "UTF-8")
                    + "=" + URLEncoder.encode((String) e.getValue(), "UTF-8");
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** استثنای checked را بدون بسته‌بندی دوباره پرتاب می‌کند. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
