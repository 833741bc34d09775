/*
 * Single callback that receives a Request before it is sent and returns nothing.
 */
package com.common.sdk.net.connect.interfaces;

import com.common.sdk.net.connect.http.cronet.model.Request;

/**
 * 发送前替换请求的域名
 */
public interface IDomainReplacer {
    void replaceDomain(Request request);
}
