// Stand-in for the forked Cronet's RequestFinishedInfoImpl: the 9-argument form the code builds (method first, tag last).
package org.chromium.net.impl;

import org.chromium.net.CronetException;
import org.chromium.net.RequestFinishedInfo;
import org.chromium.net.UrlResponseInfo;

import java.util.Collection;

public class RequestFinishedInfoImpl extends RequestFinishedInfo {
    private final String method;
    private final String url;
    private final Metrics metrics;
    private final int finishedReason;
    private final UrlResponseInfo responseInfo;
    private final CronetException exception;
    private final byte[] recordBytes;
    private final Object tag;

    /**
     * The annotations argument is dropped and never stored, whereas Cronet's public
     * RequestFinishedInfoImpl keeps it for getAnnotations.
     */
    public RequestFinishedInfoImpl(String method, String url, Collection<Object> annotations, Metrics metrics,
                                   int finishedReason, UrlResponseInfo responseInfo, CronetException exception,
                                   byte[] recordBytes, Object tag) {
        this.method = method;
        this.url = url;
        this.metrics = metrics;
        this.finishedReason = finishedReason;
        this.responseInfo = responseInfo;
        this.exception = exception;
        this.recordBytes = recordBytes;
        this.tag = tag;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public byte[] getRecordBytes() {
        return recordBytes;
    }

    @Override
    public Metrics getMetrics() {
        return metrics;
    }

    @Override
    public int getFinishedReason() {
        return finishedReason;
    }

    @Override
    public UrlResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public CronetException getException() {
        return exception;
    }
}
