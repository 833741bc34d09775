package app.config

import com.sohu.sohuvideo.assistant.ui.view.TestSwitcher
import switches.SwitchItem

/**
 * 一个测试开关：存储键、说明、当前状态、切换后的提示和回调
 */
data class SwitcherConfig(
    val key: String?,
    val desc: String?,
    val checked: Boolean,
    val onText: String? = null,
    val offText: String? = null,
    val listener: TestSwitcher.OnCheckChangedListener = TestSwitcher.OnCheckChangedListener { _, _ -> }
) : SwitchItem
