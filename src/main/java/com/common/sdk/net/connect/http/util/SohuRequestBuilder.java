/*
 * Keeps one static IBaseParamsFetcher for the whole process, replaced on each set call; the
 * interface declares no methods.
 */
package com.common.sdk.net.connect.http.util;

/**
 * 请求构建的公共参数来源
 */
public class SohuRequestBuilder {
    private static IBaseParamsFetcher baseParamsFetcher;

    public interface IBaseParamsFetcher {
    }

    public static void setBaseParamsFetcher(IBaseParamsFetcher fetcher) {
        baseParamsFetcher = fetcher;
    }
}
