/*
 * Shows a paired device's status, a connection line with an animated heart icon, and live
 * heart-rate and step-count numbers. All of these are driven by LiveData from a view model shared
 * at activity scope. Observers are registered in onViewCreated against the view's lifecycle, so
 * they detach when the view is destroyed. When the view is recreated they re-attach and receive
 * the latest values. A non-blank device name starts or restarts the view model's once-a-second
 * upload and ping loop.
 */
package com.sohu.sohuvideo.assistant.ui.health;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.databinding.FragmentHealthBinding;
import com.sohu.sohuvideo.assistant.model.DeviceStatus;
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment;

import app.log.AppLog;
import app.util.TextUtil;

import java.util.concurrent.atomic.AtomicBoolean;

public class HealthFragment extends BaseFragment {

    private FragmentHealthBinding binding;
    private static final String TAG = "HealthFragment";
    private HealthViewModel healthViewModel;

    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHealthBinding.inflate(inflater, container, false);
        // Scoped to the activity, so the same instance and its running loop outlive this
        // fragment's view and are shared with anything else in the activity that asks for it.
        healthViewModel = new ViewModelProvider(getActivity()).get(HealthViewModel.class);

        // Both number fields use a font loaded from the app's assets each time the view is
        // created.
        binding.tvHearbeatNum.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eurostile LT Bold Condensed 2.ttf"));
        binding.tvStepCountNum.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eurostile LT Bold Condensed 2.ttf"));
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.logDebugTagged(TAG," onDestroy ");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AppLog.logDebugTagged(TAG," onDestroyView aaaa "+hashCode());

    }



    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AppLog.logDebugTagged(TAG," onViewCreated aaaa "+hashCode());


        healthViewModel.getDeviceStatusLiveData().observe(getViewLifecycleOwner(), deviceStatus -> {
            mInitSuccess.set(false);
            //状态栏
            binding.tvDeviceStatus.setVisibility(View.VISIBLE);
            // Status 1 shows the default text on a gray background; any other status, or a null
            // value, shows the prompt text on the other background.
            if (deviceStatus != null && deviceStatus.getDeviceStatus() == 1) {
                binding.tvDeviceStatus.setText(R.string.default_device_status_text);
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.shape_bg_gray_corner);
            } else {
                binding.tvDeviceStatus.setText(R.string.open_huawei_watch);
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.shape_bg_device_status);
            }
        });
        // State 1 shows the connected text and the heart GIF loaded through Glide. State 0 hides
        // the heart and shows the failure text, and state 2 hides it and clears the text. Any
        // other value leaves the views as they were.
        healthViewModel.getConnectionStateLiveData().observe(getViewLifecycleOwner(), state -> {
            //1   已登录、连接
            if (state == 1) {
                binding.tvConnectState.setText(getResources().getString(R.string.doctor_connect_text));
                binding.ivHeartRate.setVisibility(View.VISIBLE);
                //心跳动画
                Glide.with(this).asGif().load(R.drawable.heart_rate).into(binding.ivHeartRate);
            } else if (state == 0) {
                // 0 未连接
                binding.ivHeartRate.setVisibility(View.GONE);
                binding.tvConnectState.setText(R.string.doctor_connect_fail);
            } else if (state == 2) {//未登录、未连接
                binding.ivHeartRate.setVisibility(View.GONE);
                binding.tvConnectState.setText("");
            }
        });
        //心跳数值
        healthViewModel.getHeartbeatLiveData().observe(getViewLifecycleOwner(), hearbeat -> {
            AppLog.logDebugTagged(TAG," tvHearbeatNum "+hearbeat+" context "+hashCode());
            binding.tvHearbeatNum.setText(String.valueOf(hearbeat));
        });
        //步数数值
        healthViewModel.getStepCountLiveData().observe(getViewLifecycleOwner(), stepCount -> {
            AppLog.logDebugTagged(TAG," tvStepCountNum "+stepCount+" context "+hashCode());
            binding.tvStepCountNum.setText(String.valueOf(stepCount));
        });

        // 当设备连接上时，启动定时任务
        healthViewModel.getDeviceNameLiveData().observe(getViewLifecycleOwner(), deviceName -> {
            // startHeartbeat cancels any pending run before scheduling, so repeated names do not
            // stack loops. A blank or null name, as posted on ping failure, starts nothing and
            // leaves a running loop alone.
            if (TextUtil.isNotBlank(deviceName)) {
                uploadDataByTimer();
            }
        });
    }


    /**
     * Starts or restarts the view model's repeating timer; the first run comes one second later.
     */
    public void uploadDataByTimer() {
        healthViewModel.startHeartbeat();
    }

}
