// Stand-in for OkSocket's OkSocketOptions (TCP client library, not served): connect timeout, byte orders, pulse
// frequency and allowed unanswered pulses, the frame reader protocol and the reconnection manager.
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;
import com.xuhao.didi.socket.client.sdk.client.connection.AbsReconnectionManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Only these options exist in this stub; OkSocket's options also cover read and write buffer
 * sizes, a maximum read size and the thread that receives callbacks.
 */
public final class OkSocketOptions {

    private int connectTimeoutSecond = 3;
    private ByteOrder readByteOrder = ByteOrder.BIG_ENDIAN;
    /** Kept for the frames' own parse(), which writes its byte order itself. */
    private ByteOrder writeByteOrder = ByteOrder.BIG_ENDIAN;
    private long pulseFrequency = 5000;
    private int pulseFeedLoseTimes = 5;
    /** Default frames: a 4-byte header holding the body length. */
    private IReaderProtocol readerProtocol = new IReaderProtocol() {
        @Override
        public int getHeaderLength() {
            return 4;
        }

        @Override
        public int getBodyLength(byte[] header, ByteOrder byteOrder) {
            return ByteBuffer.wrap(header).order(byteOrder).getInt();
        }
    };
    /**
     * No reconnection manager is set unless a caller supplies one, whereas OkSocket's default
     * options attach one that reconnects after a connection drops unexpectedly.
     */
    private AbsReconnectionManager reconnectionManager;

    public int getConnectTimeoutSecond() {
        return connectTimeoutSecond;
    }

    public ByteOrder getReadByteOrder() {
        return readByteOrder;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public int getPulseFeedLoseTimes() {
        return pulseFeedLoseTimes;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public AbsReconnectionManager getReconnectionManager() {
        return reconnectionManager;
    }

    public static class Builder {
        private final OkSocketOptions options = new OkSocketOptions();

        public Builder() {
        }

        public Builder(OkSocketOptions from) {
            options.connectTimeoutSecond = from.connectTimeoutSecond;
            options.readByteOrder = from.readByteOrder;
            options.writeByteOrder = from.writeByteOrder;
            options.pulseFrequency = from.pulseFrequency;
            options.pulseFeedLoseTimes = from.pulseFeedLoseTimes;
            options.readerProtocol = from.readerProtocol;
            options.reconnectionManager = from.reconnectionManager;
        }

        public Builder setConnectTimeoutSecond(int seconds) {
            options.connectTimeoutSecond = seconds;
            return this;
        }

        public Builder setReadByteOrder(ByteOrder order) {
            options.readByteOrder = order;
            return this;
        }

        public Builder setWriteByteOrder(ByteOrder order) {
            options.writeByteOrder = order;
            return this;
        }

        public Builder setPulseFrequency(long millis) {
            options.pulseFrequency = millis;
            return this;
        }

        public Builder setPulseFeedLoseTimes(int times) {
            options.pulseFeedLoseTimes = times;
            return this;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            options.readerProtocol = protocol;
            return this;
        }

        public Builder setReconnectionManager(AbsReconnectionManager manager) {
            options.reconnectionManager = manager;
            return this;
        }

        public OkSocketOptions build() {
            return new Builder(options).options;
        }
    }
}
