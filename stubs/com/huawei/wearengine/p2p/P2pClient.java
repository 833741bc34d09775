// Stand-in for Huawei WearEngine's P2pClient (device SDK, not served): talks to the peer app on a simulated
// watch; needs the peer package and fingerprint set and the watch connected.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.SimulatedWatch;
import com.huawei.wearengine.device.Device;

public class P2pClient {

    private String peerPkgName;
    private String peerFingerPrint;

    public P2pClient setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
        return this;
    }

    public P2pClient setPeerFingerPrint(String peerFingerPrint) {
        this.peerFingerPrint = peerFingerPrint;
        return this;
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        return SimulatedWatch.registerReceiver(device, peerPkgName, peerFingerPrint, receiver);
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        return SimulatedWatch.unregisterReceiver(receiver);
    }

    public Task<Void> ping(Device device, PingCallback callback) {
        return SimulatedWatch.ping(device, peerPkgName, callback);
    }
}
