/*
 * Writes logs for key modules under one fixed tag, labelling each line with the module's ordinal
 * and display name. logError writes the normal line first, then two error lines, the last one
 * carrying the throwable.
 */
package com.sohu.sohuvideo.sdk.android.tools;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.HashMap;

public class ImportantLogUtils {

    private static final String TAG = "IMPORTANT_LOG";
    /**
     * The static block fills it for all seven constants; it is public and mutable, so a removed
     * entry makes getTagNameByType return "".
     */
    public static HashMap<ModuleType, String> tagNameMap = new HashMap<ModuleType, String>();

    static {
        tagNameMap.put(ModuleType.UID_TYPE, "UID模块");
        tagNameMap.put(ModuleType.SERVER_SETTING_TYPE, "总控模块");
        tagNameMap.put(ModuleType.PUSH_TYPE, "PUSH模块");
        tagNameMap.put(ModuleType.AD_TYPE, "广告模块");
        tagNameMap.put(ModuleType.CHANNEL_TYPE, "渠道号模块");
        tagNameMap.put(ModuleType.APP_START_NORMAL_INIT_TYPE, "启动初始化模块");
        tagNameMap.put(ModuleType.APP_LIST_TYPE, "APPLIST上报模块");
    }

    public enum ModuleType {
        UID_TYPE,
        SERVER_SETTING_TYPE,
        PUSH_TYPE,
        AD_TYPE,
        CHANNEL_TYPE,
        APP_START_NORMAL_INIT_TYPE,
        APP_LIST_TYPE
    }

    private static String getTagNameByType(ModuleType moduleType) {
        if (tagNameMap.containsKey(moduleType)) {
            return tagNameMap.get(moduleType);
        }
        return "";
    }

    public static void logError(ModuleType module, String errorDes, Throwable e) {
        logNormal(module, errorDes);
        LogUtils.e(TAG, "IMPORTANT :: 请测试同学注意，这里需要和开发确认，是否是bug");
        LogUtils.e(TAG, "IMPORTANT :: 重要模块出现异常，请测试同学注意问题", e);
    }

    public static void logNormal(ModuleType module, String errorDes) {
        // Each line holds the thread name, the ordinal and the label; for AD_TYPE the ordinal is
        // 3. A null module throws NullPointerException at ordinal().
        LogUtils.d(TAG, "thread name :" + Thread.currentThread().getName() + " type: " + module.ordinal() + " tag: " + getTagNameByType(module) + ": " + errorDes);
    }
}
