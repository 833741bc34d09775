/*
 * Reports on start whether the device has GPS hardware, whether the GPS provider is enabled, and
 * whether the app is exempt from battery optimization. It also offers buttons for storage access
 * and the location settings page. The two checks run only in onCreate, after binding, so the texts
 * keep those values when the user comes back from a settings page.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import com.sohu.sohuvideo.assistant.databinding.ActivityOpenToPublicSwitchBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

class TestOpenToPublicSwitchActivity: BaseActivity() {

    private lateinit var viewBinding: ActivityOpenToPublicSwitchBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOpenToPublicSwitchBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        checkGPS()
        checkBatterySetting()

        initListener()

        val manufacturer = Build.MANUFACTURER
    }

    private fun initListener() {
        viewBinding.firstButton.setOnClickListener {
            // On API 23+ storage permissions are requested with code 1; on API 30+ the same tap
            // also opens the all-files-access page with code 111.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ), 1)
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                //Android 11有效
                val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
                intent.data = Uri.parse("package:$packageName")
                startActivityForResult(intent, 111)
            }
        }

        viewBinding.secondButton.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_LOCATION_SOURCE_SETTINGS
            startActivity(intent)
        }
    }

    private fun checkGPS() {
        val gps_feature = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
        val locationManager  = getSystemService(Context.LOCATION_SERVICE)
        // If the service is not a LocationManager, gps_enable is null and shows as "否", because
        // only true prints "是".
        val gps_enable = (locationManager as? LocationManager)?.isProviderEnabled(LocationManager.GPS_PROVIDER)
        viewBinding.textView2.text = "GPS传感器:" + (if(gps_feature) "有" else "无") + "，GPS传感器是否开启:" + (if(gps_enable == true) "是" else "否")
    }

    private fun checkBatterySetting() {
        val manager = getSystemService(Context.POWER_SERVICE) as? PowerManager
        // isIgnoringBatteryOptimizations needs API 23; below that, or with no PowerManager,
        // textView1 keeps its layout text.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val flag = manager.isIgnoringBatteryOptimizations(packageName)
            viewBinding.textView1.text ="是否运行后台耗电:" + if(flag) "是" else "否"
        }
    }

}
