/*
 * Holds a named option with an optional value and an updater that feeds the key and the value into
 * a MessageDigest when a cache key is built. Equality and hashing use the key string only,
 * ignoring the value and the updater. ofKey and ofValue attach a shared updater that writes
 * nothing. The key's bytes are encoded on first use and then reused by updateDigest.
 */
package image.pipeline;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

import util.Preconditions;

public final class Option<T> {
    public final CacheKeyUpdater<T> updater;

    /**
     * A digest passed through this updater is left unchanged, so options built with it add nothing
     * to the cache key.
     */
    public static final CacheKeyUpdater<Object> emptyUpdater = new CacheKeyUpdater<Object>() {
        @Override
        public void update(@NonNull byte[] keyBytes, @NonNull Object value, @NonNull MessageDigest messageDigest) {
            // Do nothing.
        }
    };

    public final String key;

    @Nullable
    public final T value;

    @Nullable
    public volatile byte[] keyBytes;

    public Option(@NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    @NonNull
    public static <T> Option<T> of(@NonNull String key, @Nullable T value, @NonNull CacheKeyUpdater<T> updater) {
        return new Option<>(key, value, updater);
    }

    @NonNull
    public static <T> CacheKeyUpdater<T> getEmptyUpdater() {
        // The cast is unchecked; the no-op never reads its value, so it fits any T.
        return (CacheKeyUpdater<T>) emptyUpdater;
    }

    @NonNull
    public static <T> Option<T> ofKey(@NonNull String key) {
        return new Option<>(key, null, Option.getEmptyUpdater());
    }

    @NonNull
    public static <T> Option<T> ofValue(@NonNull String key, @NonNull T value) {
        return new Option<>(key, value, Option.getEmptyUpdater());
    }

    @NonNull
    public final byte[] getKeyBytes() {
        if (keyBytes == null) {
            // Two threads may both encode here, but each produces an equal array. Key.CHARSET is
            // UTF-8.
            keyBytes = key.getBytes(Key.CHARSET);
        }
        return keyBytes;
    }

    @Nullable
    public T getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option<?> other = (Option<?>) o;
            // Two options with the same key but different values count as equal.
            return key.equals(other.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key
                + '\''
                + '}';
    }

    public void updateDigest(@NonNull T value, @NonNull MessageDigest messageDigest) {
        // The updater receives the cached key bytes, so the key is encoded at most once per option
        // in normal use.
        updater.update(getKeyBytes(), value, messageDigest);
    }

    /**
     * Interface for updating an object or value based on the {@link Option}'s key.
     *
     * @param <T> The type of the value being updated.
     */
    public interface CacheKeyUpdater<T> {
        void update(
                @NonNull byte[] keyBytes, @NonNull T value, @NonNull MessageDigest messageDigest);
    }
}
