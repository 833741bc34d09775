/*
 * Keeps device, connection, user, heart-rate and step-count state in LiveData. A main-thread loop
 * runs once a second: it uploads the latest readings with the user's details as an HTTP GET query
 * and pings the paired device through the P2P client. Ping results set the device status and name.
 * The HTTP result sets the connection state to 1 on any response or 0 on failure, and the tick
 * sets 2 when no user is set. startHeartbeat starts the loop and onCleared stops it. Values are
 * set with postValue so they can come from background callbacks such as OkHttp's.
 */
package com.sohu.sohuvideo.assistant.ui.health;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.PingCallback;
import com.sohu.sohuvideo.assistant.model.DeviceStatus;
import com.sohu.sohuvideo.assistant.model.UploadUserModel;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import host.HostManager;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HealthViewModel extends ViewModel {
    public P2pClient p2pClient;
    public Device device;
    public MutableLiveData<DeviceStatus> deviceStatusData = new MutableLiveData<>();
    public Handler handler;
    public Runnable heartbeatRunnable;
    public MutableLiveData<Integer> connectionStateData = new MutableLiveData<>();// 连接状态


    public MutableLiveData<String> deviceNameData = new MutableLiveData<>();
    public MutableLiveData<UploadUserModel> userData = new MutableLiveData<>();
    /**
     * The single status object is mutated in place and reposted on each change; it is null until
     * the first updateDeviceStatus.
     */
    public DeviceStatus deviceStatus;

    public MutableLiveData<Integer> heartbeatData = new MutableLiveData<>();// 心跳
    public MutableLiveData<Integer> stepCountData = new MutableLiveData<>();// 步数


    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);

    /**
     * ============================== 上传数据与接口定义start ==============================
     */
    /**
     * 请求参数
     *
     */
    public Map<String, Object> requestParams = new HashMap<>();

    public final Map<String, Object> buildUploadParams() {
        UploadUserModel upUserModel = userData.getValue();

        JSONObject messageObj = new JSONObject();
        try {
            // JSONObject.put with a null value leaves that key out, so a missing reading is absent
            // from the message.
            messageObj.put("heartbeat", heartbeatData.getValue());
            messageObj.put("stepCount", stepCountData.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        requestParams.clear();

        requestParams.put("chan", "huaweiWatch");
        requestParams.put("message", messageObj.toString());
        // Requires a non-null user in userData, which uploadData checks before calling.
        requestParams.put("nickname", upUserModel.getUpUserNickName());
        requestParams.put("avatar", upUserModel.getUpUserPic());
        requestParams.put("userId", upUserModel.getUpUserId());
        requestParams.put("roomId", upUserModel.getReceiveUserId());
        return requestParams;
    }

    /**
     * Adds every entry as a query parameter through String.valueOf. HashMap iteration order is
     * unspecified, so the parameter order in the URL is not fixed. A null or empty map adds no
     * parameters.
     */
    public String buildUrl(String url, Map<String, Object> params) {
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
        if (params != null && params.size() > 0) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                httpUrl.addQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        return httpUrl.build().toString();
    }

    /**
     * ============================== 上传数据与接口定义end ==============================
     */

    public MutableLiveData<String> getDeviceNameLiveData() {
        return deviceNameData;
    }

    public MutableLiveData<DeviceStatus> getDeviceStatusLiveData() {
        return deviceStatusData;
    }

    public MutableLiveData<Integer> getConnectionStateLiveData() {
        return connectionStateData;
    }

    public MutableLiveData<UploadUserModel> getUserLiveData() {
        return userData;
    }



    public MutableLiveData<Integer> getHeartbeatLiveData() {
        return heartbeatData;
    }

    public MutableLiveData<Integer> getStepCountLiveData() {
        return stepCountData;
    }

    /**
     * Status 1 counts as connected, and no status yet counts as not connected.
     */
    public boolean isDeviceConnected() {
        return deviceStatus != null && deviceStatus.getDeviceStatus() == 1;
    }


    public void updateDeviceStatus(int newStatus, String tips) {
        // Starts at -1 so that a first status of 0 or 1 differs from it and gets posted.
        if (deviceStatus == null) {
            deviceStatus = new DeviceStatus();
            deviceStatus.setDeviceStatus(-1);
        }
        // Posts only on change, so a ping that succeeds every second notifies observers once; the
        // tips text is updated only together with the status.
        if (deviceStatus.getDeviceStatus() != newStatus) {
            deviceStatus.setDeviceStatus(newStatus);
            deviceStatus.setTips(tips);
            deviceStatusData.postValue(deviceStatus);
        }
    }

    /**
     * 更新连接状态
     */
    public void postConnectionState(int state) {
        // postValue hands the value to the main thread; if several are posted before it runs,
        // observers see only the last.
        this.connectionStateData.postValue(state);
    }

    {
        // The handler uses the main looper, so every tick of the loop runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        // 设置定时任务
        heartbeatRunnable = new Runnable() {
            @Override
            public void run() {
                // Uploads when a user is set, which later posts state 1 or 0; otherwise it posts 2
                // right away.
                if (userData.getValue() != null) {
                    uploadData();
                } else {
                    //未登录
                    postConnectionState(2);
                }
                // The device is pinged on every tick, with or without a user.
                pingDevice();
                // Reschedules itself 1000 ms after each run, so the loop continues until its
                // callbacks are removed; ping or upload failures do not stop it.
                handler.postDelayed(heartbeatRunnable, 1000);
            }
        };
    }

    /**
     * 设置P2P客户端
     */
    public void setP2pClient(P2pClient p2pClient) {
        this.p2pClient = p2pClient;
    }

    public void setDevice(Device device) {
        this.device = device;
        if (this.device != null) {
            // A posted name reaches the fragment, whose observer starts the loop when the name is
            // not blank.
            this.deviceNameData.postValue(device.getName());
        }
    }

    public void pingDevice() {
        // Both the client and the device must be set; otherwise the tick skips the ping.
        if (p2pClient == null || device == null) {
            return;
        }

        p2pClient.ping(device, new PingCallback() {
            @Override
            public void onPingResult(int errCode) {
                AppLog.logDebugTagged("HealthViewModel", " onPingResult " + errCode);
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // 设备在线且应用可用
                AppLog.logDebugTagged("HealthViewModel", " onPingResult onSuccess ");
                // Success reposts the device name and marks status 1.
                deviceNameData.postValue(device.getName());

                updateDeviceStatus(1, "已连接设备");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                AppLog.logDebugTagged("HealthViewModel", " onPingResult onFailure ");

                // Failure marks status 0 and posts a null name, which the fragment's observer
                // ignores.
                updateDeviceStatus(0, "设备链接断开");
                deviceNameData.postValue(null);
            }
        });
    }

    public void startHeartbeat() {
        // Removing first keeps a single pending run however often this is called; the first tick
        // comes after 1000 ms.
        handler.removeCallbacks(heartbeatRunnable);
        handler.postDelayed(heartbeatRunnable, 1000);
    }

    @Override
    protected void onCleared() {
        // Stops the loop when the view model is cleared, so the handler holds no pending runnable.
        handler.removeCallbacks(heartbeatRunnable);
        super.onCleared();
    }

    public void uploadData() {
        // Checked again here because buildUploadParams needs a user.
        UploadUserModel upUserModel = userData.getValue();
        if (upUserModel == null) {
            AppLog.logDebugTagged("HealthViewModel", "start request: null user");
            return;
        }
        String httpUrl = buildUrl(HostManager.getInstance().convertUrl("https://api.example/huawei/v2/watchRc.android"), buildUploadParams());
        AppLog.logDebugTagged("HealthViewModel", "start request: " + httpUrl);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(httpUrl).get().build();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the main thread and calls back on an OkHttp thread, which
        // is why the state is posted rather than set.
        call.enqueue(new Callback() {
            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // OkHttp calls onResponse for any HTTP response, including error statuses, so
                // every reply sets state 1; the body is read in full for the log.
                AppLog.logDebugTagged("HealthViewModel", "onResponse: " + response.body().string());
                postConnectionState(1);
            }

            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                AppLog.logDebugTagged("HealthViewModel", "onFailure: ");
                // Getting no response at all, such as on a network error or timeout, sets state 0.
                postConnectionState(0);
            }
        });
    }


}
