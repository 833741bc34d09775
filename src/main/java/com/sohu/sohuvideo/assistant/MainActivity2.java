/*
 * Hosts two tab fragments and links the phone to a paired wearable through the HiWear API, feeding
 * heart-rate and step readings into a HomeViewModel scoped to this activity. onCreate builds the
 * tab fragments and obtains the view model, then starts the device chain, wires the tab clicks and
 * starts DaemonService. The device chain is a run of nested async callbacks: permission check,
 * permission request, P2P client setup, bonded-device query, and receiver registration on a
 * connected device. When the permission, device-query or registration task fails, a disconnected
 * status is reported through the view model. The client and receiver are kept in fields once
 * registration starts, so onDestroy can unregister them.
 */
package com.sohu.sohuvideo.assistant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.HiWear;
import com.huawei.wearengine.auth.AuthCallback;
import com.huawei.wearengine.auth.AuthClient;
import com.huawei.wearengine.auth.Permission;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.P2pClient;
import com.huawei.wearengine.p2p.Receiver;
import com.sohu.sohuvideo.assistant.databinding.ActivityMain2Binding;
import com.sohu.sohuvideo.assistant.ui.dashboard.DashboardFragment;
import com.sohu.sohuvideo.assistant.ui.home.HomeFragment;
import com.sohu.sohuvideo.assistant.ui.home.HomeViewModel;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    private ActivityMain2Binding binding;
    /**
     * Created once in onCreate, with index 0 the home tab and 1 the dashboard; tab switches put
     * these same instances back into the container rather than new ones.
     */
    private Fragment[] fragments;
    /**
     * Every HiWear callback below writes into this: device status, the P2P client, the connected
     * device and the heart-rate and step values.
     */
    private HomeViewModel homeViewModel;
    /**
     * Assigned only when a connected device is found and registerReceiver is about to be called,
     * together with mReceiver below.
     */
    private P2pClient mP2pClient;
    private Receiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMain2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The fragments array must exist before setDefaultFragment(0), which indexes into it to
        // fill fl_con with the home tab.
        fragments = new Fragment[]{new HomeFragment(), new DashboardFragment()};
        setDefaultFragment(0);
        // ViewModel
        homeViewModel = new ViewModelProvider(this).get(HomeViewModel.class);

        // homeViewModel is already assigned at this point, which matters because the callbacks
        // started by initDevice dereference it without a null check.
        initDevice();
        initListener();
        // Runs on every onCreate, so a recreated activity sends DaemonService another start
        // request.
        startService(new Intent(this, DaemonService.class));
    }

    @Override
    protected void onDestroy() {
        // Both fields are non-null only after a connected device was found in the bonded-devices
        // callback. Nulling mReceiver afterwards keeps a second pass through here from
        // unregistering again.
        if (mP2pClient != null && mReceiver != null) {
            mP2pClient.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 设置默认的fragment
     */
    private void setDefaultFragment(int which) {
        // Index 0 darkens the health label and greys the other; any other value takes the else
        // branch, but only 0 and 1 are valid indexes into fragments.
        if (which == 0) {
            binding.tvHealth.setTextColor(getResources().getColor(R.color.c_333333));
            binding.tvMine.setTextColor(getResources().getColor(R.color.c_bfbfbf));
        } else {
            binding.tvHealth.setTextColor(getResources().getColor(R.color.c_bfbfbf));
            binding.tvMine.setTextColor(getResources().getColor(R.color.c_333333));
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace swaps out whatever fragment fl_con holds for the chosen one; commit only
        // schedules the transaction, so the swap is applied later on the main thread.
        transaction.replace(R.id.fl_con, fragments[which]);
        transaction.commit();
    }

    private void initListener() {
        // Tapping the health label shows index 0 and the mine label index 1; tapping the tab
        // already shown still runs a new replace transaction.
        binding.tvHealth.setOnClickListener(v -> {
            setDefaultFragment(0);
        });

        binding.tvMine.setOnClickListener(v -> {
            setDefaultFragment(1);
        });
    }

    /**
     * 初始化华为手表
     */
    private void initDevice() {
        // Nothing past the permission check happens synchronously; the rest of this method only
        // registers callbacks, and onOk of authCallback carries the chain on once permissions are
        // granted.
        AuthClient authClient = HiWear.getAuthClient(MainActivity2.this);
        AuthCallback authCallback = new AuthCallback() {
            @Override
            public void onOk(Permission[] permissions) {
                Log.d(TAG, "onOK() called.");
                // A fresh P2P client is built from the application context each time permission is
                // granted and handed to the view model before any device is known.
                P2pClient p2pClient = HiWear.getP2pClient(getApplicationContext());
                homeViewModel.setP2pClient(p2pClient);
                String phonePackageName = "com.sohu.sohuvideo.hwwatch";
                p2pClient.setPeerPkgName(phonePackageName);
                // The peer package name and fingerprint are set on this client here, before
                // registerReceiver is reached in the bonded-devices callback further down.
                String fingerPrint = "com.sohu.sohuvideo.hwwatch_BOEzot9bocrl400ENjzOl9zvAMbj3mYnP9g3j5STQ8cBnZwDFc4e/pSlFd1NrekIRj3dBrAm2h7IoMo9gj29LUU=";
                p2pClient.setPeerFingerPrint(fingerPrint);
                // Built now but registered only later, on a connected device; data messages carry
                // readings as text, and file messages are only logged.
                Receiver receiver = new Receiver() {
                    @Override
                    public void onReceiveMessage(Message message) {
                        // type 1: data message, type 2: file message
                        if (message.getType() == 1) {
                            byte[] messageData = message.getData();
                            // The bytes are decoded with the platform default charset.
                            String msgData = new String(messageData);
                            Log.d(TAG, "data message received, msgData: " + msgData);
                            if (msgData.startsWith("heartRate")) {
                                // The first 11 characters are dropped and the rest must be a plain
                                // integer: "heartRate: 72" gives 72. A shorter string throws
                                // StringIndexOutOfBoundsException, and a non-numeric tail makes
                                // parseInt throw NumberFormatException inside this callback.
                                String number = msgData.substring(11);
                                int beat = Integer.parseInt(number);
                                homeViewModel.getmHeartBeat().postValue(beat);
                            } else if (msgData.startsWith("stepCount")) {
                                // Same rule as for heart rate: "stepCount: 4500" becomes 4500 and
                                // is posted to the step-count value.
                                String number = msgData.substring(11);
                                int step = Integer.parseInt(number);
                                homeViewModel.getmStepCount().postValue(step);
                            }
                        } else if (message.getType() == 2) {
                            Log.d(TAG, "file message received.");
                        }
                    }
                };

                // A final local list is filled inside the callback, because the anonymous listener
                // cannot assign a new value to a captured local.
                List<Device> deviceList = new ArrayList<>();
                Task<List<Device>> task = HiWear.getDeviceClient(getApplicationContext())
                        .getBondedDevices();
                task.addOnSuccessListener(new OnSuccessListener<List<Device>>() {
                    @Override
                    public void onSuccess(List<Device> devices) {
                        Log.d(TAG, "getBoundedDevices onSuccess() called.");
                        Log.d(TAG, "devices size: " + devices.size());
                        // An empty result falls into the branch below and reports the disconnected
                        // status with code 0.
                        deviceList.addAll(devices);
                        Device connectedDevice = null;
                        if (deviceList == null || deviceList.isEmpty()) {
                            String status = getResources().getString(R.string.device_disconnect);
                            homeViewModel.noticeDeviceStatus(0, status);
                            Log.e(TAG, "deviceList is null or deviceList is empty");
                        } else {
                            // A disconnected status is posted only while no connected device has
                            // been seen, and connectedDevice holds the last connected one.
                            for (Device device : deviceList) {
                                boolean isConnected = device.isConnected();
                                Log.d(TAG, "device isConnected: " + isConnected);
                                if (device.isConnected()) {
                                    Log.d(TAG, "got connectedDevice.");
                                    homeViewModel.setConnectedDevice(device);
                                    connectedDevice = device;
                                    String status = getResources().getString(R.string.connected_device);
                                    homeViewModel.noticeDeviceStatus(1, status);
                                } else {
                                    Log.d(TAG, "failed got connectedDevice.");
                                    if (connectedDevice == null) {
                                        String status = getResources().getString(R.string.device_disconnect);
                                        homeViewModel.noticeDeviceStatus(0, status);
                                    }
                                }
                            }
                        }

                        // With devices [connected A, disconnected B, connected C], connectedDevice
                        // ends as C, and the receiver is registered on C alone.
                        if (connectedDevice != null && connectedDevice.isConnected()) {
                            Log.d(TAG, "ready to registerReceiver.");
                            Device finalConnectedDevice = connectedDevice;
                            // The fields are set before the registration result is known, so
                            // onDestroy unregisters even if registration later fails.
                            mP2pClient = p2pClient;
                            mReceiver = receiver;
                            p2pClient.registerReceiver(finalConnectedDevice, receiver)
                                    .addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(Exception e) {
                                            String status = getResources().getString(R.string.device_disconnect);
                                            homeViewModel.noticeDeviceStatus(0, status);
                                            Log.d(TAG, "registerReceiver onFailure() called, " + e.getMessage());
                                        }
                                    })
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            Log.d(TAG, "registerReceiver onSuccess() called.");
                                        }
                                    });
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed device query also leaves the P2P client set in the view model,
                        // but no receiver is registered.
                        Log.d(TAG, "getBoundedDevices onFailure() called.");
                        String status = getResources().getString(R.string.device_disconnect);
                        homeViewModel.noticeDeviceStatus(0, status);
                    }
                });
            }

            @Override
            public void onCancel() {
                // Cancelling the permission dialog only logs, with no status posted to the view
                // model.
                Log.d(TAG, "onCancel() called.");
            }
        };

        // The Boolean[] result is never read; on any successful check, both permissions are
        // requested, and authCallback continues the chain.
        Task<Boolean[]> checkPermissions = authClient.checkPermissions(new Permission[]{Permission.DEVICE_MANAGER, Permission.NOTIFY});
        checkPermissions.addOnSuccessListener(new OnSuccessListener<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] booleans) {
                Log.d(TAG, "checkPermissions onSuccess() called.");
                authClient.requestPermission(authCallback, Permission.DEVICE_MANAGER, Permission.NOTIFY)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.d(TAG, "requestPermission onSuccess() called.");
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // A failed permission request reports the disconnected status;
                                // onOk is not reached on this path.
                                String status = getResources().getString(R.string.device_disconnect);
                                homeViewModel.noticeDeviceStatus(0, status);
                                Log.d(TAG, "requestPermission onFailure() called, " + e.getMessage());
                            }
                        });
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.d(TAG, "checkPermissions onFailure() called.");
                // A failed check ends the chain at once, with no permission request made.
                String status = getResources().getString(R.string.device_disconnect);
                homeViewModel.noticeDeviceStatus(0, status);
            }
        });
    }

}
