package com.sohu.sohuvideo.sdk.android.net;

/**
 * Told the bytes a statistic request sent and received; the modes say how the log was sent
 * (1 immediate, 2 batch, 3 high-frequency batch) and how it was declared.
 */
public abstract class StatisticFlowSizeCallback {
    private final int originalSendModel;
    private final int sendMode;
    private int batchCount = 1;
    private long requestFlowSize;
    private long responseFlowSize;

    public StatisticFlowSizeCallback(int originalSendModel, int sendMode) {
        this.originalSendModel = originalSendModel;
        this.sendMode = sendMode;
    }

    /** Called once both sizes are filled in. */
    public abstract void onFlowSizeFillAssignedComplete();

    public void fillFlowSize(long requestFlowSize, long responseFlowSize) {
        this.requestFlowSize = requestFlowSize;
        this.responseFlowSize = responseFlowSize;
        onFlowSizeFillAssignedComplete();
    }

    public int getOriginalSendModel() {
        return originalSendModel;
    }

    public int getSendMode() {
        return sendMode;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public long getRequestFlowSize() {
        return requestFlowSize;
    }

    public long getResponseFlowSize() {
        return responseFlowSize;
    }
}
