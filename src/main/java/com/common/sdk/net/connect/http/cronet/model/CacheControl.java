/*
 * Describes a request cache policy as immutable flags (force network, no cache, only if cached)
 * plus two durations in seconds, where -1 means unset. Instances come from the Builder, which
 * checks and converts the durations; the four static presets are built the same way. headerValue
 * is the only field that stays mutable, and the Builder path never sets it.
 */
package com.common.sdk.net.connect.http.cronet.model;

import androidx.annotation.Nullable;

import java.util.concurrent.TimeUnit;

/**
 * Cache 和 OkHttp 中的RequestCache 一样
 */
public final class CacheControl {

    /**
     * 忽略缓存，强制获取网络数据。
     */
    public static final CacheControl FORCE_NETWORK = new Builder()
            .forceNetwork()
            .maxAge(5, TimeUnit.MINUTES)
            .build();

    /**
     * 只使用缓存，缓存过期后仍可使用
     */
    public static final CacheControl FORCE_CACHE = new Builder()
            .onlyIfCached()
            .maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS)
            .build();

    /**
     * 忽略缓存，强制获取网络数据
     */
    public static final CacheControl DISABLE_CACHE = new Builder()
            .noCache()
            .build();

    /**
     * 默认加载该模式
     * 缓存有效时长为 5 分钟
     */
    public static final CacheControl DEFAULT_CACHE = new Builder()
            .maxAge(5, TimeUnit.MINUTES)
            .build();

    /**
     * 强制使用网络
     */
    private final boolean forceNetWork;

    /**
     * 不使用缓存
     */
    private final boolean noCache;


    /**
     * 缓存有效时长
     */
    private final int maxAgeSeconds;

    /**
     * 缓存过期后可使用时长
     */
    private final int maxStaleSeconds;
    /**
     * 只使用缓存
     */
    private final boolean onlyIfCached;

    /**
     * Public and mutable; instances made through Builder, including all four presets, leave it
     * null.
     */
    @Nullable
    public String headerValue;


    /**
     * Sets every field directly, headerValue included, unlike the Builder constructor.
     */
    private CacheControl(final boolean forceNetWork,
                         final boolean noCache,
                         final int maxAgeSeconds,
                         final int maxStaleSeconds,
                         final boolean onlyIfCached,
                         @Nullable final String headerValue) {
        this.forceNetWork = forceNetWork;
        this.noCache = noCache;
        this.maxAgeSeconds = maxAgeSeconds;
        this.maxStaleSeconds = maxStaleSeconds;
        this.onlyIfCached = onlyIfCached;
        this.headerValue = headerValue;
    }


    public boolean forceNetWork() {
        return forceNetWork;
    }


    public int maxAgeSeconds() {
        return maxAgeSeconds;
    }


    public int maxStaleSeconds() {
        return maxStaleSeconds;
    }


    public boolean noCache() {
        return noCache;
    }


    public boolean onlyIfCached() {
        return onlyIfCached;
    }


    /**
     * Copies the builder's primitive fields, so later changes to the builder do not reach this
     * instance.
     */
    public CacheControl(Builder builder) {
        this.forceNetWork = builder.forceNetwork;
        this.noCache = builder.noCache;
        this.maxAgeSeconds = builder.maxAgeSeconds;
        this.maxStaleSeconds = builder.maxStaleSeconds;
        this.onlyIfCached = builder.onlyIfCached;

    }

    /**
     * Builds a {@link CacheControl}.
     */
    public static final class Builder {

        public boolean forceNetwork;

        /**
         * -1 marks an unset duration; maxAge and maxStale reject negative input, so a stored value
         * is either -1 or a real length of zero or more seconds.
         */
        public int maxAgeSeconds = -1;

        public int maxStaleSeconds = -1;

        public boolean noCache;

        public boolean onlyIfCached;

        public Builder() {
        }


        public CacheControl build() {
            return new CacheControl(this);
        }


        public Builder forceNetwork() {
            this.forceNetwork = true;
            return this;
        }


        /**
         * Converts to whole seconds, truncating: maxAge(5, MINUTES) gives 300 and maxAge(1500,
         * MILLISECONDS) gives 1. A value too large for an int, such as Integer.MAX_VALUE days, is
         * clamped to Integer.MAX_VALUE.
         */
        public Builder maxAge(int maxAge, TimeUnit timeUnit) {
            if (maxAge < 0) throw new IllegalArgumentException("maxAge < 0: " + maxAge);
            long maxAgeSecondsLong = timeUnit.toSeconds(maxAge);
            this.maxAgeSeconds = maxAgeSecondsLong > Integer.MAX_VALUE
                    ? Integer.MAX_VALUE
                    : (int) maxAgeSecondsLong;
            return this;
        }


        /**
         * Follows the same rules as maxAge; FORCE_CACHE passes Integer.MAX_VALUE seconds, which is
         * stored unchanged.
         */
        public Builder maxStale(int maxStale, TimeUnit timeUnit) {
            if (maxStale < 0)
                throw new IllegalArgumentException("maxStale < 0: " + maxStale);
            long maxStaleSecondsLong = timeUnit.toSeconds(maxStale);
            this.maxStaleSeconds = maxStaleSecondsLong > Integer.MAX_VALUE
                    ? Integer.MAX_VALUE
                    : (int) maxStaleSecondsLong;
            return this;
        }


        public Builder noCache() {
            this.noCache = true;
            return this;
        }


        public Builder onlyIfCached() {
            this.onlyIfCached = true;
            return this;
        }


    }

}
