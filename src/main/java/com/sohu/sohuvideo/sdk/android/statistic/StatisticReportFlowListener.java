package com.sohu.sohuvideo.sdk.android.statistic;

import com.sohu.sohuvideo.sdk.android.models.Logable;

import java.util.HashMap;

/**
 * Turns a window's statistic traffic figures into a log to send (or null to send none).
 */
public interface StatisticReportFlowListener {
    Logable onReportFlow(HashMap<String, String> params);
}
