package com.sohu.sohuvideo.system.mmkv;

/**
 * MMKV 标识
 *
 */
public enum MmkvId {

    /**
     * MMKV_CONFIG MMKV 配置标识
     */
    MMKV_CONFIG,
    
    /**
     * MMKV_SETTING 设置标识
     */
    MMKV_SETTING,

    /**
     * MMKV_SERVER_SETTING 服务端设置标识
     */
    MMKV_SERVER_SETTING,

    /**
     * MMKV_SOCIAL_FEED 社交FEED标识
     */
    MMKV_SOCIAL_FEED,

    /**
     * MMKV_TIP_COUNT 提示次数标识
     */
    MMKV_TIP_COUNT,

    /**
     * 版本升级 版本升级标识
     */
    MMKV_UPGRADE,

    /**
     * MMKV_PULL_LIVE 请求直播标识
     */
    MMKV_PULL_LIVE,

    /**
     * MMKV_STATISTIC 统计标识
     */
    MMKV_STATISTIC,

    /**
     * MMKV_INTERACTION 交互标识
     */
    MMKV_INTERACTION,

}
