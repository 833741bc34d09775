// Stand-in for Cronet's UploadDataProviders: an UploadDataProvider over a byte array.
package org.chromium.net;

import java.nio.ByteBuffer;

public final class UploadDataProviders {
    private UploadDataProviders() {
    }

    /**
     * Cronet also offers file, descriptor, ByteBuffer and offset-length forms; this stub keeps
     * only this overload.
     */
    public static UploadDataProvider create(final byte[] data) {
        return new UploadDataProvider() {
            private int position;

            @Override
            public long getLength() {
                return data.length;
            }

            @Override
            public void read(UploadDataSink sink, ByteBuffer buffer) {
                int count = Math.min(buffer.remaining(), data.length - position);
                buffer.put(data, position, count);
                position += count;
                sink.onReadSucceeded(false);
            }

            @Override
            public void rewind(UploadDataSink sink) {
                position = 0;
                sink.onRewindSucceeded();
            }
        };
    }
}
