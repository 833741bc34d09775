// Stand-in for Huawei HMF tasks' OnSuccessListener (device SDK, not served): called with a Task's result.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
