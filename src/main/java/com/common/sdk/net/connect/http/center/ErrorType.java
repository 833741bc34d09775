package com.common.sdk.net.connect.http.center;

/**
 * 请求失败的类型
 */
public enum ErrorType {
    // 网络请求失败
    ERROR_DEFAULT_NET_FAILED,
    // 请求参数不合法
    ERROR_CLIENT_PARAM_INVALID,
    // 重定向次数过多或被禁止
    ERROR_REDIRECT_TOO_MANY_TIMES,
    // 服务端返回异常
    ERROR_SERVICE_EXCEPTION,
    // 数据解析失败
    ERROR_DATA_PARSE
}
