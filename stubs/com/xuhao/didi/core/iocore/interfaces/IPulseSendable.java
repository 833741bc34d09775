// Stand-in for OkSocket's IPulseSendable (TCP client library, not served): the heartbeat frame.
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
