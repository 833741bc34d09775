/*
 * Builds the test page's switch list from values read out of SettingStore, and applies a changed
 * switch to running state; onSwitchChanged acts only on KEY_PAINT_TEST, copying its value into
 * AppFlags.enabled.
 */
package app.config2

import app.config.SwitcherConfig
import app.prefs.SettingStore
import switches.SwitchItem

/**
 * 测试开关页的开关列表；开关的值存在 SettingStore 里，切换时同步到运行中的进程
 */
class SwitchProvider {

    fun createSwitchers(): ArrayList<SwitchItem> {
        val store = SettingStore.instance
        return arrayListOf(
            SwitcherConfig(KEY_APP_FOLD_MOBILE, "折叠屏手机", store.getAppFoldMobile(), "已按折叠屏手机处理", "已按普通手机处理"),
            SwitcherConfig(KEY_PAINT_TEST, "画板测试入口", store.getFlag(KEY_PAINT_TEST), "已打开画板测试入口", "已关闭画板测试入口")
        )
    }

    companion object {
        const val KEY_APP_FOLD_MOBILE = "key_app_fold_mobile"
        const val KEY_PAINT_TEST = "key_paint_test_switch"

        @JvmStatic
        fun onSwitchChanged(key: String, value: Boolean) {
            // Any other key, KEY_APP_FOLD_MOBILE included, changes nothing here.
            if (key == KEY_PAINT_TEST) {
                AppFlags.enabled = value
            }
        }
    }
}
