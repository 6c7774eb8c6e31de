/*
 * Plain stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, not reachable here), as the ML Kit
 * stand-in uses them: a task that has already succeeded when it is handed out.
 */
package com.huawei.hmf.tasks;

public class Task<T> {
    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        listener.onSuccess(result);
        return this;
    }

    /** The stand-in's tasks never fail. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
