/*
 * Caches values by key through weak references held in a HashMap, so a value can be garbage
 * collected and then read back as null while its key stays mapped until it is removed. Most
 * operations take the shared ReentrantLock. peek and putWeak do not, and lock() and unlock() let a
 * caller hold the lock across several of those calls.
 */
package cache.weak;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hash cache
 */
public class HashWeakCache<K, T> implements ReferenceCache<K, T> {
    public final HashMap<K, Reference<T>> map = new HashMap<>();
    public final ReentrantLock lock = new ReentrantLock();

    @Override
    public void trimMemory(int level) {
        // do nothing
    }

    @Override
    public void putWeak(K key, T value) {
        // Writes without taking the lock; HashMap is not thread-safe, so under concurrent use the
        // caller should hold lock() around this call.
        map.put(key, new WeakReference<>(value));
    }

    @Override
    public T peek(K key) {
        Reference<T> reference = map.get(key);
        return reference != null ? reference.get() : null;
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            this.map.clear();
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean removeIfSame(K key, T item) {
        boolean isRemoved = false;
        lock.lock();
        try {
            // Compares by identity, not equals, and a null item never matches, so an entry whose
            // value was collected is not removed here. The lock is reentrant, so the nested get
            // and remove take it again without blocking.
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
    public void removeAll(Iterable<K> keys) {
        lock.lock();
        try {
            for (K key : keys) {
                this.map.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T get(K key) {
        Reference<T> reference;
        lock.lock();
        try {
            reference = this.map.get(key);
        } finally {
            lock.unlock();
        }
        // The reference is read after unlocking; the result is null both for a missing key and for
        // a value that was already collected.
        return reference != null ? reference.get() : null;
    }

    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void put(K key, T value) {
        lock.lock();
        try {
            this.map.put(key, new WeakReference<>(value));
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(K key) {
        lock.lock();
        try {
            this.map.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void unlock() {
        lock.unlock();
    }
}
