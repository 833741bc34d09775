// Stand-in for Huawei WearEngine's AuthCallback (device SDK, not served): the user's answer to a request.
package com.huawei.wearengine.auth;

public interface AuthCallback {
    void onOk(Permission[] permissions);

    void onCancel();
}
