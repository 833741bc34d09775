package cache.weak;

/**
 * A keyed cache whose values may be held weakly. lock/unlock guard the compound operations.
 */
public interface ReferenceCache<K, T> {

    void trimMemory(int level);

    void putWeak(K key, T value);

    T peek(K key);

    void clear();

    boolean removeIfSame(K key, T item);

    void removeAll(Iterable<K> keys);

    T get(K key);

    void lock();

    void put(K key, T value);

    void remove(K key);

    void unlock();
}
