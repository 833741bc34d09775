/*
 * Requests the upload pairing for two account values and reports the outcome through two LiveData.
 * The parsed user is posted on success, and a status or error message is posted otherwise. The
 * fragment observes both and acts only after its own upload tap.
 */
package com.sohu.sohuvideo.assistant.ui.dashboard;

import android.net.Uri;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.log.AppLog;
import app.util.TextUtil;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sohu.sohuvideo.assistant.model.UploadUserDataModel;
import com.sohu.sohuvideo.assistant.model.UploadUserModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import host.HostManager;
import okhttp3.Request;
import okhttp3.Response;

public class DashboardViewModel extends ViewModel {

    public MutableLiveData<UploadUserModel> uploadUserLiveData;
    public MutableLiveData<String> messageLiveData;

    public DashboardViewModel() {
        uploadUserLiveData = new MutableLiveData<>();
        messageLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public MutableLiveData<UploadUserModel> getUploadUserLiveData() {
        return uploadUserLiveData;
    }

    /**
     * Runs asynchronously: enqueue returns at once and the callback runs on an OkHttp worker
     * thread. That is why results go out through postValue rather than setValue. A new client is
     * created for each call.
     */
    public void requestHealthData(String sohuAccount, String uploadAccount) {
        // account values are path segments, so they are encoded
        String url = "https://api.example/lms/anchorSportsHealth/" +
                Uri.encode(sohuAccount) + "/" + Uri.encode(uploadAccount) + "/current";
        AppLog.logDebugTagged("DashboardViewModel","start request: " + url);
        OkHttpClient client = new OkHttpClient();
        client.newCall(new Request.Builder().url(HostManager.getInstance().convertUrl(url)).get().build())
                .enqueue(new Callback() {
                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body can be read only once, so the text is kept in result for both
                        // logging and parsing.
                        String result = response.body().string();
                        AppLog.logDebugTagged("DashboardViewModel","onResponse: " + result);
                        // An empty body posts nothing, so observers get neither a user nor a
                        // message.
                        if (TextUtil.isNotEmpty(result)) {
                            Gson gson = new Gson();
                            UploadUserDataModel model;
                            try {
                                model = gson.fromJson(result, UploadUserDataModel.class);
                            } catch (JsonParseException e) {
                                AppLog.logDebugTagged("DashboardViewModel","onResponse parse error: " + e);
                                return;
                            }
                            // The JSON status field decides the outcome, not the HTTP code. For
                            // example, a body with status 200 posts its data, and a body with
                            // status 404 posts its statusText.
                            if (model != null && model.getStatus() == 200) {
                                uploadUserLiveData.postValue(model.getData());
                            } else if (model != null) {
                                messageLiveData.postValue(model.getStatusText());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, IOException e) {
                        AppLog.logDebugTagged("DashboardViewModel","onFailure: ");
                        // Posts a fixed Chinese "network connection error" text. The fragment
                        // toasts it only if an upload was started.
                        messageLiveData.postValue("网络连接错误");
                    }
                });
    }


}
