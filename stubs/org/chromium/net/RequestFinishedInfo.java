// Stand-in for the forked Cronet's RequestFinishedInfo (the served cronet-api lacks getMethod, getTag and getRecordBytes).
package org.chromium.net;

import java.util.Date;

/**
 * Unlike Cronet's class, this stub has no getAnnotations, no Listener class and no SUCCEEDED,
 * FAILED or CANCELED constants.
 */
public abstract class RequestFinishedInfo {

    public abstract static class Metrics {
        public abstract Date getRequestStart();

        public abstract Date getDnsStart();

        public abstract Date getDnsEnd();

        public abstract Date getConnectStart();

        public abstract Date getConnectEnd();

        public abstract Date getSslStart();

        public abstract Date getSslEnd();

        public abstract Date getSendingStart();

        public abstract Date getSendingEnd();

        public abstract Date getPushStart();

        public abstract Date getPushEnd();

        public abstract Date getResponseStart();

        public abstract Date getRequestEnd();

        public abstract boolean getSocketReused();

        public abstract Long getTtfbMs();

        public abstract Long getTotalTimeMs();

        public abstract Long getSentByteCount();

        public abstract Long getReceivedByteCount();

        public abstract String getHostInfo();
    }

    public abstract String getUrl();

    public abstract String getMethod();

    public abstract Object getTag();

    public abstract byte[] getRecordBytes();

    public abstract Metrics getMetrics();

    public abstract int getFinishedReason();

    public abstract UrlResponseInfo getResponseInfo();

    public abstract CronetException getException();
}
