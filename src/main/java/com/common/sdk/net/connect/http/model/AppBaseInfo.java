package com.common.sdk.net.connect.http.model;

/**
 * 应用的基础信息，由应用设置给OkhttpManager
 */
public class AppBaseInfo {
}
