/*
 * A row with a label and a toggle that shows and stores a boolean flag described by a
 * SwitcherConfig. init must be called before setChecked or any click, because changeSwitch reads
 * the lateinit config. A click reads the stored flag and writes its inverse. changeSwitch updates
 * the toggle, the SettingStore flag and SwitchProvider, shows the on or off text as a toast, then
 * calls the config's listener.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.config.SwitcherConfig
import app.config2.SwitchProvider
import app.prefs.SettingStore
import app.util.TextUtil
import app.util.showToastMessage
import com.sohu.sohuvideo.assistant.databinding.CvTestSwitcherBinding

class TestSwitcher @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    fun interface OnCheckChangedListener {
        fun onCheckChanged(checked: Boolean, isUser: Boolean)
    }

    private var viewBinding = CvTestSwitcherBinding.inflate(LayoutInflater.from(context), this, true)
    private lateinit var switcherImpl: SwitcherConfig

    init {
        viewBinding.toggle.setShowText(true)
        // The toggle is not clickable, so taps are not taken by it and the row's own click
        // listener does the switching.
        viewBinding.toggle.isClickable = false
    }

    private fun changeSwitch(checked: Boolean) {
        val key = switcherImpl.key ?: ""

        // If the key is blank or null, nothing changes, not even the toggle.
        if (TextUtil.isBlank(key)) {
            return
        }
        viewBinding.toggle.isChecked = checked
        val oValue = checked
        SettingStore.instance.setFlag(key, oValue)
        SwitchProvider.onSwitchChanged(key, oValue)
        if (viewBinding.toggle.isChecked) {
            switcherImpl.onText?.let { showToastMessage(it) }
        } else {
            switcherImpl.offText?.let { showToastMessage(it) }
        }
        // The listener always gets isUser false, whether the change came from a click or from
        // setChecked.
        switcherImpl.listener.onCheckChanged(oValue, false)
    }

    private fun setDescText(desc: String?) {
        // A blank description keeps the label text that the layout already has.
        if (!TextUtil.isBlank(desc)) {
            viewBinding.label.text = desc
        }
    }

    fun init(switcherImpl: SwitcherConfig?) {
        switcherImpl ?: return
        this.switcherImpl = switcherImpl

        setOnClickListener {
            // A click flips the stored flag, not the toggle's shown state. The two can differ,
            // because init sets the toggle from the config's checked value.
            val checked = SettingStore.instance.getFlag(switcherImpl.key ?: "")
            changeSwitch(!checked)
        }

        // The initial state only sets the toggle. It writes nothing to the store and does not call
        // the listener.
        viewBinding.toggle.isChecked = switcherImpl.checked

        setDescText(switcherImpl.desc)
    }

    fun isChecked(): Boolean {
        return viewBinding.toggle.isChecked
    }

    fun setChecked(checked: Boolean) {
        changeSwitch(checked)
    }
}
