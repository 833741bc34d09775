package com.common.sdk.net.connect.http;

/**
 * 网络库初始化配置，传给OkhttpManager.init
 */
public class SohuNetConfig {
}
