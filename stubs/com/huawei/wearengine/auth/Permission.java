// Stand-in for Huawei WearEngine's Permission (device SDK, not served): the permissions the app asks for.
package com.huawei.wearengine.auth;

public enum Permission {
    DEVICE_MANAGER,
    NOTIFY
}
