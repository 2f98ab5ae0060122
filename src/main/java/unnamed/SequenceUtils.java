/*
 * Small list helpers that ViewTreeOwners chains to walk a view's parents and take the first
 * non-null tag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SequenceUtils {
    private SequenceUtils() {}

    /** The seed, next(seed), next(next(seed)) and so on, up to the first null. */
    public static List<Object> generate(Object seed, UnaryFunction next) {
        List<Object> items = new ArrayList<>();
        // Example: a view with parent P under root R gives [view, P, R]; a null seed gives an
        // empty list.
        for (Object item = seed; item != null; item = next.invoke(item)) {
            items.add(item);
        }
        return items;
    }

    /** What the function gives for each item, nulls left out. */
    public static List<Object> mapNotNull(List<Object> items, UnaryFunction function) {
        List<Object> mapped = new ArrayList<>();
        for (Object item : items) {
            Object value = function.invoke(item);
            if (value != null) {
                mapped.add(value);
            }
        }
        return mapped;
    }

    public static Object firstOrNull(List<Object> items) {
        // An empty list gives null rather than throwing.
        return items.isEmpty() ? null : items.get(0);
    }
}
