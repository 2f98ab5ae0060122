/*
 * Throws IllegalStateException so that a branch that should not run fails loudly.
 */
package unnamed;

public final class Unreachable {
    private Unreachable() {}

    public static void fail() {
        throw new IllegalStateException("unreachable code was reached");
    }
}
