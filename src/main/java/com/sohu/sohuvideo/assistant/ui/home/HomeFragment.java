/*
 * Renders the home screen from a HomeViewModel shared at activity scope: device connection state,
 * upload status, and the heartbeat and step-count values. onCreateView inflates the binding, gets
 * the view model from the activity's ViewModelProvider and applies an asset font to the two
 * numeric fields. onViewCreated then registers observers tied to the view lifecycle, so they are
 * dropped when the view is destroyed and re-added when it is recreated. Whenever a non-blank
 * device name arrives, the fragment restarts the view model's periodic upload timer.
 */
package com.sohu.sohuvideo.assistant.ui.home;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.sohu.sohuvideo.assistant.R;
import com.sohu.sohuvideo.assistant.databinding.FragmentHomeBinding;
import app.config.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";

    private FragmentHomeBinding binding;
    private HomeViewModel homeViewModel;
    private AtomicBoolean mInitSuccess = new AtomicBoolean(false);

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        // Scoping to the activity means this fragment shares one view model instance, with its
        // timer and LiveData, with anything else using the same activity; getActivity must be
        // non-null at this point.
        homeViewModel = new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        // Both numeric fields get a typeface loaded from the same asset path.
        binding.tvHearbeatNum.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eurostile LT Bold Condensed 2.ttf"));
        binding.tvStepCountNum.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Eurostile LT Bold Condensed 2.ttf"));
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, " onDestroyView aaaa " + hashCode());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Log.d(TAG, " onViewCreated aaaa " + hashCode());

        // Observing with the view lifecycle owner delivers the latest stored value on
        // registration, so a recreated view immediately shows the current state.
        homeViewModel.getDeviceStatusMutableLiveData().observe(getViewLifecycleOwner(), deviceStatus -> {
            mInitSuccess.set(false);
            binding.tvDeviceStatus.setVisibility(View.VISIBLE);
            // A null status, or any value other than DEVICE_CONNECTED, shows the disconnected text
            // on a gray background.
            if (deviceStatus != null && deviceStatus.getDeviceStatus() == HomeViewModel.DEVICE_CONNECTED) {
                binding.tvDeviceStatus.setText(R.string.connected_device);
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.bg_4_red_corner);
            } else {
                binding.tvDeviceStatus.setText(R.string.device_disconnect);
                binding.tvDeviceStatus.setBackgroundResource(R.drawable.bg_4_gray_corner);
            }
        });

        homeViewModel.getNetStatus().observe(getViewLifecycleOwner(), netStatus -> {
            // Values other than the three constants leave the views as they were.
            if(netStatus == HomeViewModel.UPLOADING){
                binding.tvStatus.setText(getResources().getString(R.string.health_data_uploading));
                binding.ivHomeLoading.setVisibility(View.VISIBLE);
                // Glide is bound to this fragment, so the GIF load follows its lifecycle; each
                // UPLOADING update starts a new load into the same ImageView.
                Glide.with(this).asGif().load(R.drawable.loading).into(binding.ivHomeLoading);
            } else if(netStatus == HomeViewModel.NET_DISCONNECTED ){
                binding.ivHomeLoading.setVisibility(View.GONE);
                binding.tvStatus.setText(R.string.network_disconnect);
            } else if(netStatus == HomeViewModel.CLOSE_UPLOAD ){
                binding.ivHomeLoading.setVisibility(View.GONE);
                binding.tvStatus.setText("");
            }
        });

        homeViewModel.getmHeartBeat().observe(getViewLifecycleOwner() , data ->{
            Log.d(TAG, " tvHearbeatNum " + data + " context " + this.hashCode());
            // String.valueOf renders a null Integer as the text "null".
            binding.tvHearbeatNum.setText(String.valueOf(data));
        });

        homeViewModel.getmStepCount().observe(getViewLifecycleOwner() , data ->{
            Log.d(TAG, " tvStepCountNum " + data + " context " + this.hashCode());
            binding.tvStepCountNum.setText(String.valueOf(data));
        });

        homeViewModel.getDeviceNameLiveData().observe(getViewLifecycleOwner() , deviceName ->{
            // Null or blank names, which the view model posts when a ping fails, do not restart
            // the timer.
            if(StringUtils.isNotBlank(deviceName)){
                uploadDataByTimer();
            }
        });
    }

    public void uploadDataByTimer(){
        // The view model drops any pending tick and schedules a new one, so repeated calls reset
        // the delay rather than stacking loops.
        homeViewModel.uploadByTimer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, " onDestroy ");
    }
}
