// Stand-in for Huawei WearEngine's PingCallback (device SDK, not served): the state of the peer app.
package com.huawei.wearengine.p2p;

public interface PingCallback {
    void onPingResult(int errorCode);
}
