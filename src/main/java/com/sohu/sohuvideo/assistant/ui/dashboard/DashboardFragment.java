/*
 * Lets the user enter two account numbers, ask the server for the matching upload pairing, confirm
 * it in a dialog, and then watch an uploading panel. The device name, the connection state and the
 * confirmed user come from the activity-scoped HomeViewModel. The network request and its result
 * or message go through DashboardViewModel. The isStartUpload flag is set only by a valid upload
 * tap, and until then pairing results and messages are ignored. The account fields refuse input
 * until privacy is agreed; touching a field first shows the privacy dialog, and agreeing switches
 * both fields to numeric input.
 */
package com.sohu.sohuvideo.assistant.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import app.util.ActivityNavigator;
import app.util.LauncherDisplayPolicy;
import app.util.TextUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.sohu.sohuvideo.assistant.databinding.FragmentDashboardBinding;
import com.sohu.sohuvideo.assistant.model.DeviceStatus;
import com.sohu.sohuvideo.assistant.model.UploadUserModel;
import com.sohu.sohuvideo.assistant.ui.base.BaseFragment;
import com.sohu.sohuvideo.assistant.ui.home.HomeViewModel;
import com.sohu.sohuvideo.sdk.android.R;

public class DashboardFragment extends BaseFragment {

    private FragmentDashboardBinding binding;
    private DashboardViewModel dashboardViewModel;
    private HomeViewModel healthViewModel;
    /**
     * Reset to false in every onViewCreated and set to true only by a valid upload tap. LiveData
     * replays its last value to a new observer, so this keeps a pairing or message left from an
     * earlier request from popping up when the view is created.
     */
    private boolean isStartUpload;

    /**
     * The text watchers keep these two flags current. Together with isDeviceConnect they decide
     * the upload button's background.
     */
    private boolean isSohuAccountFilled;
    private boolean isUploadAccountFilled;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        // Both view models are scoped to the activity, not to this fragment. Their values survive
        // view recreation and are shared with other screens of the same activity.
        dashboardViewModel =
                new ViewModelProvider(getActivity()).get(DashboardViewModel.class);
        healthViewModel =
                new ViewModelProvider(getActivity()).get(HomeViewModel.class);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isStartUpload = false;
        // Starts in the "no device" state until the device name LiveData delivers a value.
        binding.tvDeviceName.setVisibility(View.GONE);
        binding.ivDevice.setVisibility(View.GONE);
        binding.tvNoDevice.setVisibility(View.VISIBLE);
        healthViewModel.getDeviceNameLiveData().observe(getViewLifecycleOwner(), deviceName -> {
            // A null or empty name counts as "no device"; for example, "" shows tvNoDevice and
            // hides the name and icon.
            if (deviceName != null && deviceName.length() > 0) {
                binding.tvDeviceName.setVisibility(View.VISIBLE);
                binding.ivDevice.setVisibility(View.VISIBLE);
                binding.tvNoDevice.setVisibility(View.GONE);
                binding.tvDeviceName.setText(deviceName);
            } else {
                binding.tvDeviceName.setVisibility(View.GONE);
                binding.ivDevice.setVisibility(View.GONE);
                binding.tvNoDevice.setVisibility(View.VISIBLE);
            }
        });
        healthViewModel.getDeviceStatusMutableLiveData().observe(
                getViewLifecycleOwner(), new Observer<DeviceStatus>() {
                    @Override
                    public void onChanged(DeviceStatus deviceStatus) {
                        // The status value itself is not read. Any change simply recomputes the
                        // button state from the two filled flags and the current connection.
                        setButton(isSohuAccountFilled && isUploadAccountFilled &&
                                healthViewModel.isDeviceConnect());
                    }
                });

        dashboardViewModel.getUploadUserLiveData().observe(getViewLifecycleOwner(),
                new Observer<UploadUserModel>() {
                    @Override
                    public void onChanged(UploadUserModel uploadUserModel) {
                        // If a user is already stored in HomeViewModel, new data only refreshes
                        // the uploading panel. Otherwise the confirmation dialog opens, and only
                        // after an upload tap in this view.
                        if (healthViewModel.getUploadUserModelLiveData().getValue() != null) {
                            showUploading(uploadUserModel);
                        } else if (isStartUpload) {
                            Dialog dialog = buildDialog(uploadUserModel);
                            dialog.show();
                        }
                    }
                }
        );

        dashboardViewModel.getMessageLiveData().observe(getViewLifecycleOwner(),
                new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        if (isStartUpload) {
                            // Toasts a server or network message only after this view has started
                            // an upload request.
                            Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
        binding.tvSummary.setText(TextUtil.buildSummaryText(getContext()));
        initListener();
        // TYPE_NULL stops the fields from taking typed input until privacy is agreed. The touch
        // listeners in initListener open the privacy dialog instead.
        if (!LauncherDisplayPolicy.isPrivacyAgreed(getActivity())) {
            binding.etUploadAccount.setInputType(InputType.TYPE_NULL);
            binding.etSohuAccount.setInputType(InputType.TYPE_NULL);
        }
    }

    @SuppressLint("SetTextI18n")
    private void showUploading(UploadUserModel uploadUserModel) {
        // A null model leaves the input layout showing.
        if (uploadUserModel != null) {
            binding.layoutInput.setVisibility(View.GONE);
            binding.layoutUploading.setVisibility(View.VISIBLE);
            // User ids are shown through String.valueOf. The avatars are cropped to circles, and a
            // GIF plays while the upload runs.
            binding.tvUpUserId.setText(String.valueOf(uploadUserModel.getUpUserId()));
            binding.tvReceiveUserId.setText(String.valueOf(uploadUserModel.getReceiveUserId()));
            Glide.with(this).load(uploadUserModel.getUpUserPic())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.ivUpUser);
            Glide.with(this).load(uploadUserModel.getReceiveUserPic())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(binding.ivReceiveUser);
            Glide.with(this).asGif().load(2131230981).into(binding.ivUploading);
            binding.tvUploadingSummary.setText(buildSpanForLiveUploading(uploadUserModel));
        }
    }

    private Dialog buildDialog(UploadUserModel uploadUserModel) {
        final Dialog dialog = new Dialog(getActivity(), 2132017466);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131558473, null);
        dialog.setContentView(view);
        String strMsg = getActivity().getResources().getString(2131952002);
        // Needs non-null nicknames only if the format string has placeholders for them. The
        // message TextView is filled by buildSpan instead.
        strMsg = String.format(strMsg, uploadUserModel.getUpUserNickName(), uploadUserModel.getReceiveUserNickName());
        TextView msg = view.findViewById(2131362534);
        msg.setText(buildSpan(uploadUserModel));
        TextView tv_caster = view.findViewById(2131362530);
        tv_caster.setText(uploadUserModel.getUpUserNickName());
        TextView tv_announcer = view.findViewById(2131362539);
        tv_announcer.setText(uploadUserModel.getReceiveUserNickName());
        ImageView iv_caster = view.findViewById(2131362153);
        ImageView iv_anouncer = view.findViewById(2131362190);
        Glide.with(this).load(uploadUserModel.getUpUserPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_caster);
        Glide.with(this).load(uploadUserModel.getReceiveUserPic())
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(iv_anouncer);
        // Cancelling only closes the dialog. No user is stored, so the next pairing event for this
        // view opens the dialog again.
        view.findViewById(2131362531).setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        // Confirming stores the user in HomeViewModel. While that value is set, later
        // upload-user events go straight to showUploading instead of this dialog.
        view.findViewById(2131362532).setOnClickListener(view1 -> {
            showUploading(uploadUserModel);
            healthViewModel.getUploadUserModelLiveData().setValue(uploadUserModel);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Builds a new dialog on every call. The agree button stores the agreement and enables numeric
     * input in both fields. The second button only closes the dialog, the third opens the privacy
     * page, and tapping outside also dismisses it.
     */
    private void buildPrivacyDialog() {
        Dialog dialog = new Dialog(getActivity(), 2132017466);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(2131558480, null);
        view.findViewById(2131362509).setOnClickListener(view1 -> {
            LauncherDisplayPolicy.setPrivacyAgreed(getActivity(), true);
            binding.etSohuAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            binding.etUploadAccount.setInputType(InputType.TYPE_CLASS_NUMBER);
            dialog.dismiss();
        });
        view.findViewById(2131362540).setOnClickListener(view1 -> {
            dialog.dismiss();
        });
        view.findViewById(2131362574).setOnClickListener(view1 -> {
            gotoWebViewActivity("https://video.example/agreement/privacy.html");
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Colors each whole nickname. SpannableStringBuilder.append carries each span over at its new
     * offset. For example, with nicknames "Tom" and "Ann", "Tom" is colored at 0–3, then comes the
     * fixed text about syncing sports health data, and "Ann" is colored after it. Both nicknames
     * must be non-null, because their length is read.
     */
    private SpannableStringBuilder buildSpan(UploadUserModel uploadUserModel) {
        int nameColor = getActivity().getResources().getColor(R.color.c_4a90e2);
        String name_1 = uploadUserModel.getUpUserNickName();
        SpannableString span_name_1 = new SpannableString(name_1);
        span_name_1.setSpan(new ForegroundColorSpan(nameColor),
                0, name_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String name2 = uploadUserModel.getReceiveUserNickName();
        SpannableString span_name_2 = new SpannableString(name2);
        span_name_2.setSpan(new ForegroundColorSpan(nameColor),
                0, name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append(span_name_1).append("的运动健康数据将被同步至").append(span_name_2).append("的账号直播间");
        return summary;
    }

    /**
     * Builds the uploading summary line, with only the receiver's nickname colored. That nickname
     * must be non-null.
     */
    private SpannableStringBuilder buildSpanForLiveUploading(UploadUserModel uploadUserModel) {
        int nameColor = getActivity().getResources().getColor(R.color.c_4a90e2);
        String name2 = uploadUserModel.getReceiveUserNickName();
        SpannableString span_name_2 = new SpannableString(name2);
        span_name_2.setSpan(new ForegroundColorSpan(nameColor),
                0, name2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append("正在同步数据至").append(span_name_2).append("的直播间");
        return summary;
    }

    private void initListener() {
        binding.tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWebViewActivity("https://video.example/agreement/privacy.html");
            }
        });
        binding.tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoWebViewActivity("https://passport.example/app/protocol");
            }
        });
        // setButton only swaps the background and never disables the button. So this click handler
        // checks the connection and both fields again before it starts a request.
        binding.btnUpload.setOnClickListener(view -> {
            String sohuAccount = binding.etSohuAccount.getText().toString();
            String uploadAccount = binding.etUploadAccount.getText().toString();
            if (healthViewModel.isDeviceConnect()
                    && TextUtil.isNotEmpty(sohuAccount) && TextUtil.isNotEmpty(uploadAccount)) {
                // Set before the request so that the asynchronous result is allowed to open the
                // dialog or show a toast.
                isStartUpload = true;
                dashboardViewModel.requestHealthData(sohuAccount, uploadAccount);
            }
        });
        // Clearing the stored user returns the screen to the input layout. The next pairing result
        // then goes through the dialog again.
        binding.tvStopUpload.setOnClickListener(view -> {
            binding.layoutInput.setVisibility(View.VISIBLE);
            binding.layoutUploading.setVisibility(View.GONE);
            healthViewModel.getUploadUserModelLiveData().setValue(null);
        });
        binding.etSohuAccount.addTextChangedListener(mSohuAccoutWatcher);
        binding.etUploadAccount.addTextChangedListener(mUploadAccountWatcher);
        // Shows the privacy dialog on each press while privacy is not agreed. Returning false
        // leaves the touch unconsumed, so the field still handles it normally.
        binding.etSohuAccount.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !
                    (LauncherDisplayPolicy.isPrivacyAgreed(getActivity())))
                buildPrivacyDialog();
            return false;
        });
        binding.etUploadAccount.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !
                    (LauncherDisplayPolicy.isPrivacyAgreed(getActivity())))
                buildPrivacyDialog();
            return false;
        });
    }

    private void gotoWebViewActivity(String url) {
        ActivityNavigator.INSTANCE.openWebPage(getActivity(), url, null, false, true);
    }

    private TextWatcher mSohuAccoutWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty text counts as filled; whitespace-only text also counts.
            if (editable.toString().length() > 0) {
                isSohuAccountFilled = true;
            } else {
                isSohuAccountFilled = false;
            }
            setButton(isSohuAccountFilled && isUploadAccountFilled &&
                    healthViewModel.isDeviceConnect());
        }
    };

    private TextWatcher mUploadAccountWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() > 0) {
                isUploadAccountFilled = true;
            } else {
                isUploadAccountFilled = false;
            }
            setButton(isSohuAccountFilled && isUploadAccountFilled &&
                    healthViewModel.isDeviceConnect());
        }
    };

    /**
     * Only the background changes; whether the button responds to clicks does not depend on it.
     */
    private void setButton(boolean enable) {
        if (enable) {
            binding.btnUpload.setBackgroundResource(2131230851);
        } else {
            binding.btnUpload.setBackgroundResource(2131230835);
        }
    }

}
