package app.toast;

import java.util.List;

public class ListUtils {
    /**
     * Null counts as empty.
     */
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.isEmpty();
    }

    public static <V> boolean isNotEmpty(List<V> list) {
        return list != null && !list.isEmpty();
    }
}
