// Stand-in for Huawei HMF tasks' OnFailureListener (device SDK, not served): called with a Task's failure.
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
