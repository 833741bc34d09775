// Stand-in for Huawei WearEngine's Device (device SDK, not served): a watch bonded to the simulated phone.
package com.huawei.wearengine.device;

import com.huawei.wearengine.SimulatedWatch;

public class Device {

    private final String name;

    public Device(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isConnected() {
        return SimulatedWatch.isConnected(this);
    }
}
