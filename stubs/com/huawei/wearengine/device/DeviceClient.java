// Stand-in for Huawei WearEngine's DeviceClient (device SDK, not served): lists the simulated bonded watches.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.SimulatedWatch;

import java.util.List;

public class DeviceClient {

    public Task<List<Device>> getBondedDevices() {
        return SimulatedWatch.getBondedDevices();
    }
}
