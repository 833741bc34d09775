/*
 * Two record kinds, telling an ordinary finished request apart from an API exception record.
 */
package com.sohu.cronet.monitor;

/**
 * 上报记录的类型：普通请求，或接口异常
 */
public enum HttpFinishedInfoType {
    NORMAL,
    API_EXCEPTION
}
