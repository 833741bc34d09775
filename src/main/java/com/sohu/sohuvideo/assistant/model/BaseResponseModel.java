package com.sohu.sohuvideo.assistant.model;

/**
 * Retrofit 接口返回的基础结构，与 MessageModel 相同：status 与 message
 */
public class BaseResponseModel extends MessageModel {
}
