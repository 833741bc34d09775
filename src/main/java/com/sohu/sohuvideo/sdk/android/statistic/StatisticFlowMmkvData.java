package com.sohu.sohuvideo.sdk.android.statistic;

/**
 * Bytes spent on statistics since {@link #getTime()}: per way of sending, the total size, the
 * requests made and the logs they carried.
 */
public class StatisticFlowMmkvData {
    private long time;
    private final FlowMmkvItem immediateFlow = new FlowMmkvItem("immediate");
    private final FlowMmkvItem batchFlow = new FlowMmkvItem("batch");
    private final FlowMmkvItem batch2ImmediateFlow = new FlowMmkvItem("batch2immediate");

    public void addImmediateFlowInfo(long size) {
        immediateFlow.add(size, 1);
    }

    public void addBatchFlowInfo(long size, int batchCount) {
        batchFlow.add(size, batchCount);
    }

    public void addBatchToImmediateFlow(long size) {
        batch2ImmediateFlow.add(size, 1);
    }

    /** Starts a new window at timeOfClear. */
    public void clearData(long timeOfClear) {
        time = timeOfClear;
        for (FlowMmkvItem item : new FlowMmkvItem[]{immediateFlow, batchFlow, batch2ImmediateFlow}) {
            item.setTotalSize(0);
            item.setReportCount(0);
            item.setBatchReportCount(0);
        }
    }

    public long getTotalFlowSize() {
        return immediateFlow.getTotalSize() + batchFlow.getTotalSize() + batch2ImmediateFlow.getTotalSize();
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public FlowMmkvItem getImmediateFlow() {
        return immediateFlow;
    }

    public FlowMmkvItem getBatchFlow() {
        return batchFlow;
    }

    public FlowMmkvItem getBatch2ImmediateFlow() {
        return batch2ImmediateFlow;
    }

    @Override
    public String toString() {
        return "time=" + time + ", total=" + getTotalFlowSize() + ", " + immediateFlow + ", " + batchFlow + ", "
                + batch2ImmediateFlow;
    }

    public static class FlowMmkvItem {
        private final String name;
        private long totalSize;
        private int reportCount;
        private int batchReportCount;

        FlowMmkvItem(String name) {
            this.name = name;
        }

        void add(long size, int logs) {
            totalSize += size;
            reportCount++;
            batchReportCount += logs;
        }

        public String getName() {
            return name;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public int getReportCount() {
            return reportCount;
        }

        public void setReportCount(int reportCount) {
            this.reportCount = reportCount;
        }

        public int getBatchReportCount() {
            return batchReportCount;
        }

        public void setBatchReportCount(int batchReportCount) {
            this.batchReportCount = batchReportCount;
        }

        @Override
        public String toString() {
            return name + "{size=" + totalSize + ", reports=" + reportCount + ", logs=" + batchReportCount + '}';
        }
    }
}
