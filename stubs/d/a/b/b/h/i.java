/* Stand-in for the task that the code names d.a.b.b.h.i: a result or an exception, handed to its completion listeners on the main thread. */
package d.a.b.b.h;

import android.os.Handler;
import android.os.Looper;

public class i<T> {

    private final T result;
    private final Exception exception;

    private i(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> i<T> forResult(T result) {
        return new i<>(result, null);
    }

    public i<T> b(d_2<T> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(this));
        return this;
    }

    public boolean q() {
        return exception == null;
    }

    public Exception l() {
        return exception;
    }
}
