/*
 * Provides thin static wrappers over android.os.Trace: one reports whether tracing is enabled, the
 * other sets a named counter.
 */
package app.trace;

import android.os.Trace;

public abstract class Tracing {
    public static boolean isAutoCloseable() {
        return Trace.isEnabled();
    }

    public static void openStrictSslSocket(int value, String counterName) {
        Trace.setCounter(counterName, value);
    }
}
