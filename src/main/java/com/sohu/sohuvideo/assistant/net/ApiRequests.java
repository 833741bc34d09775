/*
 * Builds the Request objects for the account, sports-data, whiteboard-file, QR and version-check
 * calls. Each static method only assembles a request and sends nothing. Every address passes
 * through url(), which joins a host constant and a path and then lets HostManager rewrite the
 * result. Lookups put their arguments in query parameters. Uploads and saves POST a FormBody, with
 * model objects serialized to JSON strings by fastjson.
 */
package com.sohu.sohuvideo.assistant.net;

import com.common.sdk.net.connect.http.cronet.model.FormBody;
import com.common.sdk.net.connect.http.cronet.model.Request;
import com.alibaba.fastjson.JSON;
import com.sohu.sohuvideo.assistant.model.LiveSportsUserSettingsInfo;
import com.sohu.sohuvideo.live.assisant.baselibrary.model.SportDataModel;

import java.util.List;

import host.HostManager;

/**
 * 经 OkhttpManager 发送的接口请求。地址经 HostManager 转换，切换主机后指向所配置的服务。
 */
public class ApiRequests {

    /**
     * Base for every request except checkVersion. It ends with a slash, so the paths passed to
     * url() carry none at their start.
     */
    private static final String LIVE_HOST = "https://api-live-test.hd.videoapp.example/";
    private static final String TV_HOST = "https://api.tv.videoapp.example/";

    /**
     * Host and path are joined first, so HostManager converts the full address, e.g. LIVE_HOST
     * plus "wb/v1/qr/get.android".
     */
    private static String url(String host, String path) {
        return HostManager.getInstance().convertUrl(host + path);
    }

    /**
     * 账号的简要信息
     */
    public static Request buildAccountSimpleRequest(String userId) {
        return new Request.Builder().url(url(LIVE_HOST, "user/v1/account/simple.android"))
                .addParam("userId", userId).build();
    }

    /**
     * 无网络时积攒的运动数据，一次上传
     */
    public static Request buildBatchGpsRequest(String deviceId, List<SportDataModel> dataList) {
        // The whole list becomes one JSON array string in the "data" field, so the batch goes out
        // in a single POST.
        FormBody body = new FormBody.Builder().add("did", deviceId).add("data", JSON.toJSONString(dataList)).build();
        return new Request.Builder().url(url(LIVE_HOST, "sports/v1/data/batch.android")).post(body).build();
    }

    /**
     * 上传的文件的转换状态
     */
    public static Request buildOfficeStatusRequest(long remoteId, String deviceId) {
        return new Request.Builder().url(url(LIVE_HOST, "wb/v1/file/status.android"))
                .addParam("id", remoteId).addParam("did", deviceId).build();
    }

    /**
     * 按二维码中的 transferId 取二维码的内容
     */
    public static Request buildQrGetRequest(String transferId) {
        return new Request.Builder().url(url(LIVE_HOST, "wb/v1/qr/get.android"))
                .addParam("transferId", transferId).build();
    }

    /**
     * 上传一条运动数据
     */
    public static Request buildSportsDataRequest(String deviceId, SportDataModel data) {
        FormBody body = new FormBody.Builder().add("did", deviceId).add("data", JSON.toJSONString(data)).build();
        return new Request.Builder().url(url(LIVE_HOST, "sports/v1/data/upload.android")).post(body).build();
    }

    /**
     * 房间的运动设置与运动状态
     */
    public static Request buildSportsHealthGetRequest(String roomId) {
        return new Request.Builder().url(url(LIVE_HOST, "sports/v1/settings/get.android"))
                .addParam("roomId", roomId).build();
    }

    /**
     * 保存运动设置，连同当前是否在运动中
     */
    public static Request buildSportsSettingsSaveRequest(LiveSportsUserSettingsInfo settings, boolean sportActive, String roomId) {
        // sportStatus is sent as "1" when active and "0" otherwise, the same encoding
        // buildSportsStatusUpdateRequest uses. The settings object is serialized whole to JSON.
        FormBody body = new FormBody.Builder().add("roomId", roomId).add("sportStatus", sportActive ? "1" : "0")
                .add("settings", JSON.toJSONString(settings)).build();
        return new Request.Builder().url(url(LIVE_HOST, "sports/v1/settings/save.android")).post(body).build();
    }

    /**
     * 开始或停止运动
     */
    public static Request buildSportsStatusUpdateRequest(String roomId, boolean sportActive) {
        FormBody body = new FormBody.Builder().add("roomId", roomId).add("sportStatus", sportActive ? "1" : "0").build();
        return new Request.Builder().url(url(LIVE_HOST, "sports/v1/status/update.android")).post(body).build();
    }

    /**
     * 分片上传的配置：服务端的文件id与上传地址
     */
    public static Request buildUploadPartConfRequest(String deviceId, String fileMd5, String fileName) {
        // The file MD5 goes under the key "fileSig", the same name the whole-file upload in
        // PptUploadApi uses.
        FormBody body = new FormBody.Builder().add("did", deviceId).add("fileSig", fileMd5).add("fileName", fileName).build();
        return new Request.Builder().url(url(LIVE_HOST, "wb/v1/file/part/conf.android")).post(body).build();
    }

    /**
     * 分片全部上传后，通知服务端合并
     */
    public static Request buildUploadPartFinishRequest(long remoteId, String deviceId, String fileSuffix, int partCount) {
        // FormBody takes strings, so the long id and the part count are turned into text with
        // String.valueOf.
        FormBody body = new FormBody.Builder().add("id", String.valueOf(remoteId)).add("did", deviceId)
                .add("suffix", fileSuffix).add("partCount", String.valueOf(partCount)).build();
        return new Request.Builder().url(url(LIVE_HOST, "wb/v1/file/part/finish.android")).post(body).build();
    }

    /**
     * 检查新版本
     */
    public static Request checkVersion() {
        // Uses TV_HOST and a .json path, unlike every other request here, and carries no
        // parameters.
        return new Request.Builder().url(url(TV_HOST, "mobile_user/version/checkver.json")).build();
    }
}
