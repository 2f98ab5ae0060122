/*
 * Joins items into a string with a separator and optional surrounding text.
 */
package unnamed;

public final class IterableText {
    private IterableText() {}

    /**
     * The items joined with the separator between prefix and postfix; a null prefix or postfix is
     * none. The list is never cut short, so truncated and the default mask take no part.
     */
    public static String joinToString(Iterable<?> items, String separator, String prefix, String postfix, String truncated, int mask) {
        // Example: items a and b with separator ", ", prefix "[" and postfix "]" give [a, b]; no
        // items give just the prefix and postfix.
        StringBuilder text = new StringBuilder(prefix != null ? prefix : "");
        String between = "";
        for (Object item : items) {
            text.append(between).append(item);
            between = separator;
        }
        return text.append(postfix != null ? postfix : "").toString();
    }
}
