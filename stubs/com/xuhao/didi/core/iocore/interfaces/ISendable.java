// Stand-in for OkSocket's ISendable (TCP client library, not served): a frame to write, as bytes.
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
