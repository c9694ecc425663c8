// Stand-in for the transport runtime's DefaultScheduler (logger f, backend registry c, guard e); compile-only shape for DispatchTask.
package y0;

import java.util.logging.Logger;

public abstract class a_2 {
    public static final Logger f = Logger.getLogger(a_2.class.getName());
    public Registry c;
    public Object e;

    public interface Registry {
        u0.f_2 a(String backendName);
    }
}
