package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Build
import android.os.Bundle
import app.util.DeviceConstants
import com.sohu.sohuvideo.assistant.databinding.ActivityBaseInfoBinding
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

/**
 * 基础信息：上面是应用的版本、渠道和设备id，下面是设备的厂商、型号、系统版本和屏幕
 */
class BaseInfoActivity : BaseActivity() {

    private lateinit var viewBinding: ActivityBaseInfoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityBaseInfoBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.firstTextView.text = "版本：" + DeviceConstants.getAppVersionName(this) +
                "(" + DeviceConstants.getAppVersionCode(this) + ")\n渠道：" + AppInfo.ChannelNo.getChannelNo() +
                "\n设备id：" + AppInfo.getDeviceIdOrCreate()
        val metrics = resources.displayMetrics
        viewBinding.secondTextView.text = "厂商：" + Build.MANUFACTURER + "\n型号：" + Build.MODEL +
                "\n系统：Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")" +
                "\n屏幕：" + metrics.widthPixels + "x" + metrics.heightPixels + "，" + metrics.densityDpi + "dpi"
    }
}
