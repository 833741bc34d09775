package app.upload;

/**
 * 分片上传进度：已完成的分片数和总分片数
 */
public interface ProgressCallback {
    void onProgress(int current, int total);
}
