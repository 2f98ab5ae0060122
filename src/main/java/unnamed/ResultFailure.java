/*
 * Wraps the throwable from a failed call so it can be passed around as a value.
 */
package unnamed;

/**
 * A call's result that failed with the exception.
 */
public final class ResultFailure {
    public final Throwable exception;

    public ResultFailure(Throwable exception) {
        this.exception = exception;
    }
}
