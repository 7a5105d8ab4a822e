/*
 * Collection helpers that treat a null list as an empty one.
 */
package util;

import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

/**
 * Null-safe list helpers.
 */
public class ListUtils {
    /**
     * Null and empty both give true.
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static <T> void forEach(List<T> list, Consumer<T> action) {
        // A null list is a no-op; the action is never called.
        if (list == null) return;
        for (T item : list) {
            action.accept(item);
        }
    }
}
