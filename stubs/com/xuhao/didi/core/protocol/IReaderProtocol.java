// Stand-in for OkSocket's IReaderProtocol (TCP client library, not served): how to cut the read stream into
// frames: a fixed-size header, and the body length read from it.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
