// Stand-in for the Alipay share SDK's BaseReq (not served): only a parameter type of APManager's listener.
package com.alipay.share.sdk.openapi;

public abstract class BaseReq {
}
