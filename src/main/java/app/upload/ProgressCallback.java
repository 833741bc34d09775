/*
 * Takes step-by-step progress as current out of total; nothing here bounds current against total.
 */
package app.upload;

/**
 * 上传进度回调：已完成数 / 总数
 */
public interface ProgressCallback {
    void onProgress(int current, int total);
}
