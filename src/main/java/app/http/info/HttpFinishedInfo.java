/*
 * Holds the outcome of one finished HTTP request in final fields: URL, method, protocol, timing
 * marks for the DNS, connect, SSL, send, push and response phases, sizes, error codes, flags and
 * the response body. Values are gathered in the nested Builder, whose public fields start at fixed
 * defaults. build hands the builder to the constructor, which reads each field through the
 * Builder's static accessors. Every field is public, all but errorMsg also have a getter, and
 * toString prints every field except body.
 */
package app.http.info;

import com.sohu.cronet.monitor.HttpFinishedInfoType;

public class HttpFinishedInfo {

    public final String  url;
    public final String  method;
    public final String  protocol;
    public final String  uploadString;
    /**
     * Timestamp fields hold -1 when the builder never set them, so a phase duration such as dnsEnd
     * - dnsStart is meaningful only when neither end is -1: with dnsStart 100 and dnsEnd 140 it is
     * 40, and with both unset it is 0.
     */
    public final long    requestStart;
    public final long    requestEnd;
    public final long    connectStart;
    public final long    connectEnd;
    public final long    dnsStart;
    public final long    dnsEnd;
    public final long    pushStart;
    public final long    pushEnd;
    public final long    sendStart;
    public final long    sendEnd;
    public final long    sslStart;
    public final long    sslEnd;
    public final long    responseStart;
    /**
     * Like the timestamps, size and sendSize are -1 when never set, which marks them unknown
     * rather than zero bytes.
     */
    public final long    size;
    public final String  serverIp;
    public final long    sendSize;
    /**
     * -1 when never set; error and quicErr below default to 0 instead.
     */
    public final int     httpHead;
    public final int     error;
    public final long    quicErr;
    public final boolean cache;
    public final boolean socketReuse;
    public final boolean gzip;
    public final String  errorMsg;
    public final String  contentType;
    /**
     * Same array the builder held at build time, passed along without copying, so writes to it
     * show through every object built from that builder.
     */
    public final byte[]  body;
    public final HttpFinishedInfoType httpFinishedInfoType;
    /**
     * A String whose default is "-1", not a number.
     */
    public final String  serverCode;

    /**
     * A pair with either sslStart or sslEnd at -1 gives no usable SSL duration.
     */
    public long getSslEnd() {
        return sslEnd;
    }

    public long getSslStart() {
        return sslStart;
    }

    /**
     * May be null, since setUploadString stores null as given.
     */
    public String getUploadString() {
        return uploadString;
    }

    /**
     * May be null when setUrl was given null; the default is the empty string.
     */
    public String getUrl() {
        return url;
    }

    /**
     * false unless the builder set it.
     */
    public boolean isCache() {
        return cache;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    public long getConnectStart() {
        return connectStart;
    }

    /**
     * May be null, since setContentType does no null check.
     */
    public String getContentType() {
        return contentType;
    }

    public long getDnsEnd() {
        return dnsEnd;
    }

    public long getDnsStart() {
        return dnsStart;
    }

    /**
     * 0 unless the builder set another value.
     */
    public int getError() {
        return error;
    }

    public boolean isGzip() {
        return gzip;
    }

    /**
     * NORMAL unless the builder set another type.
     */
    public HttpFinishedInfoType getHttpFinishedInfoType() {
        return httpFinishedInfoType;
    }

    /**
     * -1 when the builder never set it.
     */
    public int getHttpHead() {
        return httpHead;
    }

    /**
     * Non-null when set through setMethod, which turns null into an empty string.
     */
    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public long getPushEnd() {
        return pushEnd;
    }

    public long getPushStart() {
        return pushStart;
    }

    public long getQuicErr() {
        return quicErr;
    }

    /**
     * Returns the stored array itself, not a copy, or null if the builder never set one.
     */
    public byte[] getBody() {
        return body;
    }

    public long getRequestEnd() {
        return requestEnd;
    }

    /**
     * requestEnd - requestStart spans the request only when both were set; either one left at -1
     * makes the difference meaningless.
     */
    public long getRequestStart() {
        return requestStart;
    }

    public long getResponseStart() {
        return responseStart;
    }

    public long getSendEnd() {
        return sendEnd;
    }

    public long getSendSize() {
        return sendSize;
    }

    public long getSendStart() {
        return sendStart;
    }


    /**
     * Strings and httpFinishedInfoType are wrapped in quotes, and null values print as null. body
     * is left out, so the output's length does not grow with the payload.
     */
    @Override
    public String toString() {
        return "HttpFinishedInfo{" +
                "url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", protocol='" + protocol + '\'' +
                ", uploadString='" + uploadString + '\'' +
                ", requestStart=" + requestStart +
                ", requestEnd=" + requestEnd +
                ", connectStart=" + connectStart +
                ", connectEnd=" + connectEnd +
                ", dnsStart=" + dnsStart +
                ", dnsEnd=" + dnsEnd +
                ", pushStart=" + pushStart +
                ", pushEnd=" + pushEnd +
                ", sendStart=" + sendStart +
                ", sendEnd=" + sendEnd +
                ", sslStart=" + sslStart +
                ", sslEnd=" + sslEnd +
                ", responseStart=" + responseStart +
                ", size=" + size +
                ", serverIp='" + serverIp + '\'' +
                ", sendSize=" + sendSize +
                ", httpHead=" + httpHead +
                ", error=" + error +
                ", quicErr=" + quicErr +
                ", cache=" + cache +
                ", socketReuse=" + socketReuse +
                ", gzip=" + gzip +
                ", errorMsg='" + errorMsg + '\'' +
                ", contentType='" + contentType + '\'' +
                ", httpFinishedInfoType='" + httpFinishedInfoType + '\'' +
                ", serverCode='" + serverCode + '\'' +
                '}';
    }

    /**
     * -1 means the size was never set.
     */
    public long getSize() {
        return size;
    }

    /**
     * Non-null when set through setServerIp or left at its "" default.
     */
    public String getServerIp() {
        return serverIp;
    }

    /**
     * Returns the String "-1" when never set.
     */
    public String getServerCode() {
        return serverCode;
    }

    public boolean isSocketReuse() {
        return socketReuse;
    }

    /**
     * Reads each value from the builder at call time, so later changes to the builder do not
     * affect this object, except through the shared body array. A null builder throws
     * NullPointerException on the first accessor.
     */
    public HttpFinishedInfo(Builder builder) {
        url = Builder.getUrl(builder);
        method = Builder.getMethod(builder);
        protocol = Builder.getProtocol(builder);
        requestStart = Builder.getRequestStart(builder);
        requestEnd = Builder.getRequestEnd(builder);
        connectStart = Builder.getConnectStart(builder);
        connectEnd = Builder.getConnectEnd(builder);
        dnsStart = Builder.getDnsStart(builder);
        dnsEnd = Builder.getDnsEnd(builder);
        pushStart = Builder.getPushStart(builder);
        pushEnd = Builder.getPushEnd(builder);
        sendStart = Builder.getSendStart(builder);
        sendEnd = Builder.getSendEnd(builder);
        sslStart = Builder.getSslStart(builder);
        sslEnd = Builder.getSslEnd(builder);
        responseStart = Builder.getResponseStart(builder);
        size = Builder.getSize(builder);
        serverIp = Builder.getServerIp(builder);
        sendSize = Builder.getSendSize(builder);
        httpHead = Builder.getHttpHead(builder);
        error = Builder.getError(builder);
        quicErr = Builder.getQuicErr(builder);
        cache = Builder.isCache(builder);
        socketReuse = Builder.isSocketReuse(builder);
        gzip = Builder.isGzip(builder);
        errorMsg = Builder.getErrorMsg(builder);
        contentType = Builder.getContentType(builder);
        body = Builder.getBody(builder);
        uploadString = Builder.getUploadString(builder);
        httpFinishedInfoType = Builder.getHttpFinishedInfoType(builder);
        serverCode = Builder.getServerCode(builder);
    }

    /**
     * Its fields are public and mutable, with defaults of empty strings for text, -1 for timings,
     * sizes and httpHead, 0 for error codes, false for flags, a null body, NORMAL type and "-1"
     * serverCode. Assigning a field directly skips the null handling that setMethod, setProtocol
     * and setServerIp apply.
     */
    public static class Builder {
        public String url            = "";
        public String method         = "";
        public String protocol       = "";
        public long   requestStart   = -1;
        public long   requestEnd     = -1;
        public long   connectStart   = -1;
        public long   connectEnd     = -1;
        public long   dnsStart      = -1;
        public long   dnsEnd        = -1;
        public long   pushStart     = -1;
        public long   pushEnd       = -1;
        public long   sendStart     = -1;
        public long   sendEnd       = -1;
        public long   sslStart      = -1;
        public long   sslEnd        = -1;
        public long   responseStart = -1;
        public long   size          = -1;
        public String serverIp      = "";
        public long   sendSize     = -1;
        public int    httpHead      = -1;
        public int    error         = 0;
        public long   quicErr       = 0;
        public boolean cache        = false;
        public boolean socketReuse  = false;
        public boolean gzip         = false;
        public String  errorMsg     = "";
        public String  contentType  = "";
        public byte[]  body         = null;
        public String  uploadString = "";
        public HttpFinishedInfoType httpFinishedInfoType = HttpFinishedInfoType.NORMAL;
        public String  serverCode   = "-1";

        /**
         * Each static accessor takes the builder as an argument and only returns the matching
         * field; the constructor above reads every field through them.
         */
        public static long getConnectStart(Builder builder) {
            return builder.connectStart;
        }

        public static long getConnectEnd(Builder builder) {
            return builder.connectEnd;
        }

        public static long getDnsStart(Builder builder) {
            return builder.dnsStart;
        }

        public static long getDnsEnd(Builder builder) {
            return builder.dnsEnd;
        }

        public static long getPushStart(Builder builder) {
            return builder.pushStart;
        }

        public static String getUrl(Builder builder) {
            return builder.url;
        }

        public static String getMethod(Builder builder) {
            return builder.method;
        }

        public static long getPushEnd(Builder builder) {
            return builder.pushEnd;
        }

        public static long getSendStart(Builder builder) {
            return builder.sendStart;
        }

        public static long getSendEnd(Builder builder) {
            return builder.sendEnd;
        }

        public static long getSslStart(Builder builder) {
            return builder.sslStart;
        }

        public static long getSslEnd(Builder builder) {
            return builder.sslEnd;
        }

        public static long getResponseStart(Builder builder) {
            return builder.responseStart;
        }

        public static long getSize(Builder builder) {
            return builder.size;
        }

        public static String getServerIp(Builder builder) {
            return builder.serverIp;
        }

        public static long getSendSize(Builder builder) {
            return builder.sendSize;
        }

        public static int getHttpHead(Builder builder) {
            return builder.httpHead;
        }

        public static String getProtocol(Builder builder) {
            return builder.protocol;
        }

        public static int getError(Builder builder) {
            return builder.error;
        }

        public static long getQuicErr(Builder builder) {
            return builder.quicErr;
        }

        public static boolean isCache(Builder builder) {
            return builder.cache;
        }

        public static boolean isSocketReuse(Builder builder) {
            return builder.socketReuse;
        }

        public static boolean isGzip(Builder builder) {
            return builder.gzip;
        }

        public static String getErrorMsg(Builder builder) {
            return builder.errorMsg;
        }

        public static String getContentType(Builder builder) {
            return builder.contentType;
        }

        public static byte[] getBody(Builder builder) {
            return builder.body;
        }

        public static String getUploadString(Builder builder) {
            return builder.uploadString;
        }

        public static HttpFinishedInfoType getHttpFinishedInfoType(Builder builder) {
            return builder.httpFinishedInfoType;
        }

        public static long getRequestStart(Builder builder) {
            return builder.requestStart;
        }

        public static String getServerCode(Builder builder) {
            return builder.serverCode;
        }

        public static long getRequestEnd(Builder builder) {
            return builder.requestEnd;
        }

        /**
         * Each call makes a new object from the current values, so one builder can produce several
         * snapshots, all sharing the same body array.
         */
        public HttpFinishedInfo build() {
            return new HttpFinishedInfo(this);
        }

        /**
         * Each setter stores its argument and returns this, so calls can be chained before build.
         */
        public Builder setCache(boolean cache) {
            this.cache = cache;
            return this;
        }

        public Builder setConnectEnd(long connectEnd) {
            this.connectEnd = connectEnd;
            return this;
        }

        public Builder setConnectStart(long connectStart) {
            this.connectStart = connectStart;
            return this;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setDnsEnd(long dnsEnd) {
            this.dnsEnd = dnsEnd;
            return this;
        }

        public Builder setDnsStart(long dnsStart) {
            this.dnsStart = dnsStart;
            return this;
        }

        public Builder setError(int error) {
            this.error = error;
            return this;
        }

        public Builder setErrorMsg(String errorMsg) {
            this.errorMsg = errorMsg;
            return this;
        }

        public Builder setGzip(boolean gzip) {
            this.gzip = gzip;
            return this;
        }

        /**
         * Overrides the NORMAL default; null is stored as given.
         */
        public Builder setHttpFinishedInfoType(HttpFinishedInfoType httpFinishedInfoType) {
            this.httpFinishedInfoType = httpFinishedInfoType;
            return this;
        }

        public Builder setHttpHead(int httpHead) {
            this.httpHead = httpHead;
            return this;
        }

        /**
         * Null becomes "", keeping method non-null in the built object.
         */
        public Builder setMethod(String method) {
            this.method = method == null ? "" : method;
            return this;
        }

        public Builder setProtocol(String protocol) {
            this.protocol = protocol == null ? "" : protocol;
            return this;
        }

        public Builder setPushEnd(long pushEnd) {
            this.pushEnd = pushEnd;
            return this;
        }

        public Builder setPushStart(long pushStart) {
            this.pushStart = pushStart;
            return this;
        }

        public Builder setQuicErr(long quicErr) {
            this.quicErr = quicErr;
            return this;
        }

        /**
         * Keeps the caller's array reference; later writes to it change the body of every object
         * built from this builder.
         */
        public Builder setBody(byte[] body) {
            this.body = body;
            return this;
        }

        public Builder setRequestEnd(long requestEnd) {
            this.requestEnd = requestEnd;
            return this;
        }

        public Builder setRequestStart(long requestStart) {
            this.requestStart = requestStart;
            return this;
        }

        public Builder setResponseStart(long responseStart) {
            this.responseStart = responseStart;
            return this;
        }

        public Builder setSendEnd(long sendEnd) {
            this.sendEnd = sendEnd;
            return this;
        }

        public Builder setSendSize(long sendSize) {
            this.sendSize = sendSize;
            return this;
        }

        public Builder setSendStart(long sendStart) {
            this.sendStart = sendStart;
            return this;
        }

        /**
         * No null check here, unlike setMethod, so a null serverCode is stored as given and prints
         * as null in toString.
         */
        public Builder setServerCode(String serverCode) {
            this.serverCode = serverCode;
            return this;
        }

        public Builder setServerIp(String serverIp) {
            this.serverIp = serverIp == null ? "" : serverIp;
            return this;
        }

        public Builder setSize(long size) {
            this.size = size;
            return this;
        }

        public Builder setSocketReuse(boolean socketReuse) {
            this.socketReuse = socketReuse;
            return this;
        }

        public Builder setSslEnd(long sslEnd) {
            this.sslEnd = sslEnd;
            return this;
        }

        public Builder setSslStart(long sslStart) {
            this.sslStart = sslStart;
            return this;
        }

        /**
         * Stored as given, including null.
         */
        public Builder setUploadString(String uploadString) {
            this.uploadString = uploadString;
            return this;
        }

        /**
         * Stored as given, including null; the "" default applies only if this is never called.
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }
    }
}
