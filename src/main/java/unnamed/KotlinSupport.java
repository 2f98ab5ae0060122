/*
 * Helpers for failing on an unset property and for wrapping an array as a fixed-size list.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class KotlinSupport {
    private KotlinSupport() {}

    public static void throwUninitializedProperty(String name) {
        throw new IllegalStateException("lateinit property " + name + " has not been initialized");
    }

    public static <T> List<T> listOf(T[] items) {
        // The list is backed by the array, so a write through either one shows in both.
        return Arrays.asList(items);
    }
}
