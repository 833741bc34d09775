// Stand-in for Huawei WearEngine's AuthClient (device SDK, not served): checks and requests permissions on
// the simulated watch.
package com.huawei.wearengine.auth;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.SimulatedWatch;

public class AuthClient {

    public Task<Boolean[]> checkPermissions(Permission[] permissions) {
        return SimulatedWatch.checkPermissions(permissions);
    }

    public Task<Void> requestPermission(AuthCallback callback, Permission... permissions) {
        return SimulatedWatch.requestPermission(callback, permissions);
    }
}
