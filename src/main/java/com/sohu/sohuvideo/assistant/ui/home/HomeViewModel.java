/*
 * Holds home-screen state and drives a loop that runs about once a second, uploading heartbeat and
 * step counts over HTTP and pinging the connected wearable. State reaches observers such as
 * HomeFragment through MutableLiveData fields, updated with postValue from network and ping
 * callbacks. uploadByTimer starts the loop on a main-thread Handler. Each tick uploads data only
 * when a user model is set and otherwise reports CLOSE_UPLOAD; it then pings the device and
 * reschedules itself, until onCleared removes the pending tick. Pings need both setP2pClient and
 * setConnectedDevice to have supplied values, and their results update the device status and the
 * device name.
 */
package com.sohu.sohuvideo.assistant.ui.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import host.HostManager;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewModel extends ViewModel {

    /**
     * Device and network states reuse the values 0 and 1 but are posted to separate LiveData
     * fields, so they are never compared with each other.
     */
    public static final int DEVICE_DISCONNECTED = 0;
    public static final int DEVICE_CONNECTED = 1;
    public static final int NET_DISCONNECTED = 0;
    public static final int UPLOADING = 1;
    public static final int CLOSE_UPLOAD = 2;
    private static final String TAG = "HomeViewModel";
    private AtomicBoolean mNoNetWork = new AtomicBoolean(false);

    private MutableLiveData<Integer> netStatus = new MutableLiveData<>();
    private MutableLiveData<DeviceStatus> deviceStatusMutableLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> mHeartBeat = new MutableLiveData<>();
    private MutableLiveData<Integer> mStepCount = new MutableLiveData<>();
    private MutableLiveData<String> mDeviceName = new MutableLiveData<>();
    private MutableLiveData<UploadUserModel> uploadUserModelLiveData = new MutableLiveData<>();

    /**
     * Runnables posted here run on the main thread, so each tick and the request setup execute
     * there.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());
    private DeviceStatus mDeviceStatus;
    /**
     * Reused for every request: buildParamMap clears and refills it, and getUrl copies it into the
     * URL string right away.
     */
    private Map<String , Object> mParams = new HashMap<>();

    private static final int LOOP_TIME = 1000;

    private P2pClient p2pClient;
    private Device connectedDevice;

    public MutableLiveData<Integer> getNetStatus() {
        return netStatus;
    }

    public MutableLiveData<String> getDeviceNameLiveData() {
        return mDeviceName;
    }

    public MutableLiveData<DeviceStatus> getDeviceStatusMutableLiveData() {
        return deviceStatusMutableLiveData;
    }

    public MutableLiveData<UploadUserModel> getUploadUserModelLiveData() {
        return uploadUserModelLiveData;
    }

    public MutableLiveData<Integer> getmHeartBeat() {
        return mHeartBeat;
    }

    public MutableLiveData<Integer> getmStepCount() {
        return mStepCount;
    }

    public boolean isDeviceConnect() {
        return mDeviceStatus != null && mDeviceStatus.getDeviceStatus() == DEVICE_CONNECTED;
    }

    public DeviceStatus getmDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * Adds each map entry as a query parameter, converting the value with String.valueOf and
     * letting the HttpUrl builder encode it; parameter order follows the map's iteration order,
     * which is unspecified for a HashMap.
     */
    public String getUrl(String url, Map<String, Object> paramsMap) {
        HttpUrl.Builder httpUrl = HttpUrl.parse(url).newBuilder();
        if (paramsMap != null && paramsMap.size() > 0) {
            Iterator<String> keys = paramsMap.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                httpUrl.addQueryParameter(key, String.valueOf(paramsMap.get(key)));
            }
        }
        return httpUrl.build().toString();
    }

    private Map<String , Object> buildParamMap(){
        // The caller must ensure a user model is set, as sendHealthData checks before calling
        // this.
        UploadUserModel uploadUserModel = uploadUserModelLiveData.getValue();
        JSONObject messageJson = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so before any reading arrives the
            // message omits that field.
            messageJson.put("heartbeat" , mHeartBeat.getValue());
            messageJson.put("stepCount" , mStepCount.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mParams.clear();

        mParams.put("chan", "huaweiWatch");
        // The message parameter carries JSON text such as {"heartbeat":72,"stepCount":100},
        // encoded as a single query value.
        mParams.put("message", messageJson.toString());
        mParams.put("nickname", uploadUserModel.getUpUserNickName());
        mParams.put("avatar", uploadUserModel.getUpUserPic());
        mParams.put("userId", uploadUserModel.getUpUserId());
        mParams.put("roomId", uploadUserModel.getReceiveUserId());

        return mParams;
    }

    public void sendHealthData() {
        if(uploadUserModelLiveData.getValue() == null){
            Log.d(TAG, "start request: null user");
            return;
        }
        // The base URL goes through HostManager's conversion before the parameters are appended.
        String url = getUrl(HostManager.getInstance().convertUrl("https://api.example/huawei/v2/watchRc.android") , buildParamMap());
        Log.d(TAG, "start request: " + url);
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        // enqueue runs the call on OkHttp's background threads, which is why the callbacks use
        // postValue rather than setValue.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: ");
                noticeNetworkStatus(NET_DISCONNECTED);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any response, whatever its status code, reports UPLOADING; only a
                // transport-level failure reports NET_DISCONNECTED.
                Log.d(TAG, "onResponse: " + response.body().string());
                noticeNetworkStatus(UPLOADING);
            }
        });
    }

    public P2pClient getP2pClient() {
        return p2pClient;
    }

    public void setP2pClient(P2pClient p2pClient) {
        this.p2pClient = p2pClient;
    }

    public Device getConnectedDevice() {
        return connectedDevice;
    }

    public void setConnectedDevice(Device connectedDevice) {
        this.connectedDevice = connectedDevice;
        if(connectedDevice != null){
            // The fragment's name observer reacts to this value by restarting the upload loop.
            mDeviceName.postValue(connectedDevice.getName());
        }
    }

    public void noticeDeviceStatus(int deviceStatus , String tips){
        // Starting from -1, which matches neither device constant, makes the first call always
        // post.
        if(mDeviceStatus == null){
            mDeviceStatus = new DeviceStatus();
            mDeviceStatus.setDeviceStatus(-1);
        }
        // Only changes are posted, so a repeated status with a different tip is dropped; the same
        // DeviceStatus object is mutated and reposted each time.
        if(mDeviceStatus.getDeviceStatus() != deviceStatus){
            mDeviceStatus.setDeviceStatus(deviceStatus);
            mDeviceStatus.setTips(tips);
            deviceStatusMutableLiveData.postValue(mDeviceStatus);
        }
    }

    public void noticeNetworkStatus(int status){
        netStatus.postValue(status);
    }

    public void uploadByTimer(){
        // Removing first keeps at most one tick pending.
        myHandler.removeCallbacks(mRunnable);
        myHandler.postDelayed(mRunnable , LOOP_TIME);
    }

    @Override
    protected void onCleared() {
        // Stops the loop when the view model is cleared; otherwise the Handler would keep posting
        // the runnable and keep this instance reachable.
        myHandler.removeCallbacks(mRunnable);
        super.onCleared();
    }

    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            if(uploadUserModelLiveData.getValue() != null){
                sendHealthData();
            }else{
                noticeNetworkStatus(CLOSE_UPLOAD);
            }

            // The ping runs on every tick, whether or not a user model is set.
            pingDevice();

            // The next tick is scheduled LOOP_TIME after this one finishes; the HTTP call and the
            // ping are asynchronous, so they do not lengthen the interval.
            myHandler.postDelayed(mRunnable , LOOP_TIME);
        }
    };

    public void pingDevice(){
        // When no client or device has been set, the ping is skipped without any status update.
        if(p2pClient != null && connectedDevice != null){
            p2pClient.ping(connectedDevice, new PingCallback() {
                @Override
                public void onPingResult(int errorCode) {
                    Log.d(TAG, " onPingResult " + errorCode);
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.d(TAG, " onPingResult onSuccess ");
                    // Posting the name after each success triggers the fragment's observer, which
                    // calls uploadByTimer and so resets the pending tick's delay.
                    mDeviceName.postValue(connectedDevice.getName());
                    noticeDeviceStatus(DEVICE_CONNECTED , "已连接设备");
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d(TAG, " onPingResult onFailure ");
                    noticeDeviceStatus(DEVICE_DISCONNECTED , "设备链接断开");
                    // A null name fails the fragment's non-blank check, so a failed ping does not
                    // restart the loop.
                    mDeviceName.postValue(null);
                }
            });
        }
    }
}
