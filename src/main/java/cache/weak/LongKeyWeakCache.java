/*
 * Keeps weak references keyed by primitive long ids in a LongSparseMap, under the same contract as
 * the hash-based cache. Each method that takes a Long unboxes it and delegates to a long variant:
 * the "Locked" variants take the shared ReentrantLock, and the "Unlocked" ones, which peek and
 * putWeak use, do not. A value can be collected at any time and then reads back as null.
 */
package cache.weak;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import collection.LongSparseMap;

/**
 * Cache of weak references keyed by long ids.
 *
 * @param <T>
 */
public class LongKeyWeakCache<T> implements ReferenceCache<Long, T> {
    public final LongSparseMap<Reference<T>> entries = new LongSparseMap<>();
    public final ReentrantLock lock = new ReentrantLock();

    @Override
    public void trimMemory(int level) {
        // Passes the level straight to the map's resize, without taking the lock.
        entries.resize(level);
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            entries.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void removeAll(Iterable<Long> keys) {
        lock.lock();
        try {
            for (Long key : keys) {
                entries.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean removeIfSame(Long key, T item) {
        boolean isRemoved = false;
        lock.lock();
        try {
            // Identity comparison, and a null item never removes. The reentrant lock lets the
            // nested get and remove calls take it again.
            if (get(key) == item
                    && item != null) {
                remove(key);
                isRemoved = true;
            }
        } finally {
            lock.unlock();
        }

        return isRemoved;
    }

    @Override
    public T get(Long key) {
        // Unboxes the key, so a null Long throws NullPointerException before the lock is taken.
        return getLocked(key);
    }

    public T getLocked(long key) {
        Reference<T> reference;
        lock.lock();
        try {
            reference = entries.get(key);
        } finally {
            lock.unlock();
        }
        return reference != null ? reference.get() : null;
    }

    /**
     * Reads without the lock; this is meant for callers that already hold it through lock().
     */
    public T peekUnlocked(long key) {
        Reference<T> reference = entries.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public T peek(Long key) {
        return peekUnlocked(key);
    }

    @Override
    public void put(Long key, T value) {
        putLocked(key, value);
    }

    public void putLocked(long key, T value) {
        lock.lock();
        try {
            entries.put(key, new WeakReference<>(value));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void lock() {
        lock.lock();
    }

    /**
     * The same write as putLocked but without locking, so it should be wrapped in lock() and
     * unlock() when other threads use the cache.
     */
    public void storeUnlocked(long key, T value) {
        entries.put(key, new WeakReference<>(value));
    }

    @Override
    public void putWeak(Long key, T value) {
        storeUnlocked(key, value);
    }

    @Override
    public void remove(Long key) {
        lock.lock();
        try {
            entries.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlock() {
        lock.unlock();
    }
}
