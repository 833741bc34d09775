// Stand-in for Huawei WearEngine's p2p Receiver (device SDK, not served): gets the watch app's messages.
package com.huawei.wearengine.p2p;

public interface Receiver {
    void onReceiveMessage(Message message);
}
