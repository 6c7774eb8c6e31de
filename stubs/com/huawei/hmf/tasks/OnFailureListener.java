/*
 * Plain stand-in for Huawei HMF tasks (com.huawei.hmf.tasks, not reachable here), as the ML Kit
 * stand-in uses them: a task that is already complete when it is handed out.
 */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
