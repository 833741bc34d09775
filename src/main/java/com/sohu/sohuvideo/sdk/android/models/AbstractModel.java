package com.sohu.sohuvideo.sdk.android.models;

/**
 * 接口数据模型的基类
 */
public abstract class AbstractModel {
}
