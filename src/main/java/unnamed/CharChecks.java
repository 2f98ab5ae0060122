/*
 * Counts a character as whitespace when either Character.isWhitespace or Character.isSpaceChar
 * does, so no-break spaces count too.
 */
package unnamed;

public final class CharChecks {
    private CharChecks() {}

    /** Whitespace as Java or Unicode's space separators count it. */
    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }
}
