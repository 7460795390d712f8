// Stand-in for HMS tasks: receives the result of a successful task.
package com.huawei.hmf.tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
