/*
 * Keeps running network-traffic totals for statistic uploads in memory and mirrors them into an
 * MMKV store, so the totals survive restarts. There are three buckets: batch, immediate, and batch
 * switched to immediate. Each bucket has a total size, a report count and a batch count, stored
 * under the bucket's name plus a key suffix. The constructor loads all three buckets and the
 * window start time. saveStatisticFlowData adds one upload to one bucket and persists only that
 * bucket, while save writes every bucket and the time.
 */
package com.sohu.sohuvideo.sdk.android.statistic;

import android.content.Context;

import com.sohu.sohuvideo.sdk.android.net.StatisticFlowSizeCallback;
import com.tencent.mmkv.MMKV;

import app.mmkv.BaseMmkvWrapper;
import app.mmkv.MmkvManager;

public class StatisticMMKV extends BaseMmkvWrapper {

    public static final String KEY_NAME_TIME = "time";
    public static final String KEY_NAME_FLOW_SIZE = "_flow_size";
    public static final String KEY_NAME_REPORT_COUNT = "_report_count";
    public static final String KEY_NAME_BATCH_COUNT = "_batch_count";

    private Context context;
    private StatisticFlowMmkvData flowData;
    private boolean isMainProcess;

    public StatisticMMKV(Context context, boolean isMainProcess) {
        // The application context is kept instead of the caller's, so a short-lived component
        // passed in is not retained for the life of this object.
        this.context = context.getApplicationContext();
        this.isMainProcess = isMainProcess;
        flowData = new StatisticFlowMmkvData();
        refreshFlowDataFromMmkv(flowData);
    }

    private void readFlowItem(StatisticFlowMmkvData.FlowMmkvItem item) {
        // Keys are the item name plus a suffix, so an item named X reads X_flow_size,
        // X_report_count and X_batch_count. Missing keys load as 0.
        item.setTotalSize(getLong(item.getName() + KEY_NAME_FLOW_SIZE, 0));
        item.setReportCount(getInt(item.getName() + KEY_NAME_REPORT_COUNT, 0));
        item.setBatchReportCount(getInt(item.getName() + KEY_NAME_BATCH_COUNT, 0));
    }

    private void refreshFlowDataFromMmkv(StatisticFlowMmkvData flowMmkvData) {
        // With no stored time, the reporting window starts at construction time.
        flowMmkvData.setTime(getLong(KEY_NAME_TIME, System.currentTimeMillis()));
        readFlowItem(flowMmkvData.getBatchFlow());
        readFlowItem(flowMmkvData.getImmediateFlow());
        readFlowItem(flowMmkvData.getBatch2ImmediateFlow());
    }

    public void clearFlowData(long timeOfClear) {
        flowData.clearData(timeOfClear);
    }

    public StatisticFlowMmkvData getFlowData() {
        return flowData;
    }

    @Override
    public MMKV getMmkv() {
        // The store is looked up through MmkvManager on each call, using the process flag given at
        // construction.
        return MmkvManager.getInstance(context, isMainProcess).getStatisticMmkv();
    }

    public void save() {
        saveFlowItem(flowData.getBatchFlow());
        saveFlowItem(flowData.getImmediateFlow());
        saveFlowItem(flowData.getBatch2ImmediateFlow());
        updateValue(KEY_NAME_TIME, flowData.getTime());
    }

    public void saveFlowItem(StatisticFlowMmkvData.FlowMmkvItem item) {
        updateValue(item.getName() + KEY_NAME_FLOW_SIZE, item.getTotalSize());
        updateValue(item.getName() + KEY_NAME_REPORT_COUNT, item.getReportCount());
        updateValue(item.getName() + KEY_NAME_BATCH_COUNT, item.getBatchReportCount());
    }

    public void saveStatisticFlowData(StatisticFlowSizeCallback callback) {
        if (context == null) {
            return;
        }
        // Modes 2 and 3 both count as batch traffic, and mode 1 is split by the original send
        // mode. Any other mode records nothing.
        switch (callback.getSendMode()) {
            case 3:
            case 2: {
                // Request and response sizes are summed, so 300 request bytes and 1200 response
                // bytes add 1500 to the batch bucket along with the callback's batch count.
                flowData.addBatchFlowInfo(callback.getRequestFlowSize() + callback.getResponseFlowSize(), callback.getBatchCount());
                saveFlowItem(flowData.getBatchFlow());
                break;
            }
            case 1: {
                int originalMode = callback.getOriginalSendModel();
                if (originalMode == 3 || originalMode == 2) { // 原始是batch转为立即发送的
                    flowData.addBatchToImmediateFlow(callback.getRequestFlowSize() + callback.getResponseFlowSize());
                    // Only the bucket that changed is written here, and the window time is left
                    // untouched.
                    saveFlowItem(flowData.getBatch2ImmediateFlow());
                } else {
                    flowData.addImmediateFlowInfo(callback.getRequestFlowSize() + callback.getResponseFlowSize());
                    saveFlowItem(flowData.getImmediateFlow());
                }
                break;
            }
        }
    }
}
