/*
 * Closes a resource on a failure path without letting a second exception from close replace the
 * first one.
 */
package unnamed;

import java.io.Closeable;

public final class Closeables {
    private Closeables() {}

    /** Closes after a failure; a failure to close is kept on the first one. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            // The close failure travels along as suppressed, and cause is left for the caller to
            // rethrow.
            cause.addSuppressed(closeFailure);
        }
    }
}
