/*
 * Lets a tester edit pace-related settings and the device id. onCreate fills the inputs from
 * PaceSettingsStore, and a shared click handler writes them back. The second button saves any
 * non-empty numeric fields in one pass. The first button replaces the device id and re-initialises
 * AppInfo.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import app.prefs.AppConfigStore
import app.prefs.PaceSettingsStore
import app.toast.ToastUtils
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityOtherSettingBinding
import com.sohu.sohuvideo.assistant.system.AppInfo
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

class TestOtherSettingActivity : BaseActivity(), View.OnClickListener {

    /**
     * Assigned in onCreate before the click listeners are registered, so onClick can always read
     * it.
     */
    private lateinit var viewBinding: ActivityOtherSettingBinding
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivityOtherSettingBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        viewBinding.firstButton.setOnClickListener(this)
        viewBinding.secondButton.setOnClickListener(this)

        // A hint shows only while its field is empty, so a stored value filled in below hides it.
        viewBinding.etLsFirst.hint = "5"
        viewBinding.etLsRoutePointCount.hint = "5"
        viewBinding.etLsMaxSpeed.hint = "5"
        viewBinding.etLsPaceMin.hint = "2"
        viewBinding.etLsPaceMax.hint = "10"

        // Only stored values that are not negative are shown
        val instance = PaceSettingsStore.instance
        val firstCount = instance.getFirstCount()
        if (firstCount >= 0) {
            viewBinding.etLsFirst.setText(firstCount.toString())
        }
        val betweenSpeed = instance.getBetweenSpeed()
        if (betweenSpeed >= 0) {
            viewBinding.etLsMaxSpeed.setText(betweenSpeed.toString())
        }
        val paceMin = instance.getPaceMin()
        if (paceMin >= 0) {
            viewBinding.etLsPaceMin.setText(paceMin.toString())
        }
        val paceMax = instance.getPaceMax()
        if (paceMax >= 0) {
            viewBinding.etLsPaceMax.setText(paceMax.toString())
        }

        val routeCount = instance.getRouteCount()
        if (routeCount >= 0) {
            viewBinding.etLsRoutePointCount.setText(routeCount.toString())
        }
    }

    /**
     * An empty field gives null, which callers read as "leave this setting unchanged". Text such
     * as "abc", or a number outside Int range, throws NumberFormatException, which the caller's
     * catch turns into a failure toast.
     */
    private fun getEditTextToInt(text: EditText): Int? {
        if (text.text.isEmpty()) return null
        return text.text.toString().toInt()
    }

    override fun onClick(v: View?) {
        // For a null view the id is null, so neither branch runs.
        when (v?.id) {
            viewBinding.secondButton.id -> {

                // Names the field being parsed, shown if parsing fails
                var lastStep = ""

                try {
                    // For example, "x" in the max speed field leaves lastStep as "speed", so the
                    // failure toast ends with "speed" and nothing is saved.
                    lastStep = "first"
                    val first: Int? = getEditTextToInt(viewBinding.etLsFirst)
                    lastStep = "speed"
                    val speed: Int? = getEditTextToInt(viewBinding.etLsMaxSpeed)
                    lastStep = "route"
                    val route: Int? = getEditTextToInt(viewBinding.etLsRoutePointCount)
                    lastStep = "paceMin"
                    val paceMin: Int? = getEditTextToInt(viewBinding.etLsPaceMin)
                    lastStep = "paceMax"
                    val paceMax: Int? = getEditTextToInt(viewBinding.etLsPaceMax)

                    // && binds tighter than ||, so each bound is checked only when that field was
                    // entered. For example, paceMin 1 with paceMax empty is rejected. This runs
                    // before any write, so a rejected form stores nothing.
                    if (paceMax != null && paceMax < 2 || paceMin != null && paceMin < 2) {
                        ToastUtils.show(this, "配速计算相关点不能少于两个")
                        return
                    }
                    // Only fields that parsed to a value are written; empty fields keep their
                    // stored values.
                    if (first != null) {
                        PaceSettingsStore.instance.setFirstCount(first)
                    }
                    if (speed != null) {
                        PaceSettingsStore.instance.setBetweenSpeed(speed)
                    }
                    if (route != null) {
                        PaceSettingsStore.instance.setRouteCount(route)
                    }
                    if (paceMin != null) {
                        PaceSettingsStore.instance.setPaceMin(paceMin)
                    }
                    if (paceMax != null) {
                        PaceSettingsStore.instance.setPaceMax(paceMax)
                    }
                    ToastUtils.show(this, "设置成功")
                } catch (e: Exception) {
                    ToastUtils.show(this, "设置失败" + lastStep)
                }
            }
            viewBinding.firstButton.id -> {
                // Blank input is ignored. Otherwise the id is stored and AppInfo is re-initialised
                // before the toast, so the toast shows the id read back through
                // getDeviceIdOrCreate.
                var text: String = viewBinding.editText1.text.toString()
                if (text.isNotBlank()) {
                    AppConfigStore.getInstance().setDeviceId(text)
                    AppInfo.initDeviceId()
                    ToastUtils.show(this, "设备id变更为：${AppInfo.getDeviceIdOrCreate()}")
                }
            }
        }
    }
}
