/*
 * Wraps a HashMap keyed by boxed Long, so each get, put and remove boxes its key, and lets
 * memory-trim callbacks drop every entry at once.
 */
package collection;

import android.content.ComponentCallbacks2;

import java.util.HashMap;

/**
 * 以 long 为键的映射
 */
public class LongSparseMap<V> {
    private final HashMap<Long, V> map = new HashMap<>();

    public V get(long key) {
        return map.get(key);
    }

    public void put(long key, V value) {
        map.put(key, value);
    }

    public void remove(long key) {
        map.remove(key);
    }

    public void clear() {
        map.clear();
    }

    /**
     * 按系统内存回收级别收缩：TRIM_MEMORY_MODERATE 及以上时清空
     */
    public void resize(int level) {
        // Levels below it, such as TRIM_MEMORY_BACKGROUND or the running-low levels, leave the
        // entries untouched.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_MODERATE) {
            map.clear();
        }
    }
}
