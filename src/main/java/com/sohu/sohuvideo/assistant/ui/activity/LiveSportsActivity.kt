/*
 * Hosts the live sports screen: two tabs, collect and settings, in a ViewPager2, with a
 * MagicIndicator navigator kept in step by forwarding the pager's page-change callbacks. onCreate
 * must create the ViewModel first, then run initData before initView, because the navigator count
 * and the fragment adapter both read tabDataList. The ViewModel's stopRequested flag decides two
 * things: whether back asks for confirmation through the cached exit dialog, and whether onDestroy
 * sends an abnormal-stop intent. LiveSportsService is driven only by intents whose boolean extra
 * "key_oper_start_collect_data" picks start or stop.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ActivityLiveSportsBinding
import com.sohu.sohuvideo.assistant.model.SportActivityModel
import com.sohu.sohuvideo.assistant.service.LiveSportsService
import com.sohu.sohuvideo.assistant.system.permission.PermissionWindowHelper
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog
import com.sohu.sohuvideo.assistant.ui.fragment.LiveSportsCollectFragment
import com.sohu.sohuvideo.assistant.ui.fragment.LiveSportsSettingsFragment
import com.sohu.sohuvideo.assistant.ui.listener.ClickProxy
import com.sohu.sohuvideo.assistant.viewmodel.LiveSportsViewModel
import com.sohu.sohuvideo.live.assisant.baselibrary.fragment.BaseFragmentStateAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import tabitem.FragmentTabItem

class LiveSportsActivity : BaseActivity() {

    /**
     * Assigned in onCreate; touching it earlier throws UninitializedPropertyAccessException, as do
     * the other lateinit fields.
     */
    private lateinit var viewBinding: ActivityLiveSportsBinding

    private lateinit var viewModel: LiveSportsViewModel

    private lateinit var fragmentAdapter: BaseFragmentStateAdapter

    /**
     * Shared by the navigator adapter and the fragment adapter, so list order defines tab index: 0
     * is collect and 1 is settings.
     */
    private val tabDataList = mutableListOf<TabItem>()

    /**
     * Built on first use by showStopSportConfirmDialog and reused afterwards.
     */
    private var exitDialog: CommonConfirmDialog? = null

    /**
     * Cancel (stop) shows the loading dialog and calls switchSportStatus(true). hideActivityLoading
     * clears the loading dialog afterwards. Confirm (continue) only closes the dialog.
     */
    private val exitDialogListener = object : CommonConfirmDialog.ConfirmClickListener {

        override fun onConfirmClick(): Boolean {
            return false
        }

        override fun onCancelClick(): Boolean {
            showLoadingDialog()
            viewModel.switchSportStatus(true)
            return false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider scopes the ViewModel to this activity, so it and its stopRequested
        // flag survive configuration changes.
        viewModel = ViewModelProvider(this)[LiveSportsViewModel::class.java]
        viewModel.checkSensor(this@LiveSportsActivity)

        viewBinding = ActivityLiveSportsBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        initData()
        initView()
        initListener()
    }

    private fun initData() {
        // Rebuilding from empty keeps exactly two entries even if initData runs again.
        if (tabDataList.isNotEmpty()) {
            tabDataList.clear()
        }
        tabDataList.add(TabItem(LiveSportsCollectFragment::class.java, "运动实况"))
        tabDataList.add(TabItem(LiveSportsSettingsFragment::class.java, "设置"))
    }

    private fun initListener() {
        // The toolbar image goes through onBackPressed, so it gets the same stop-confirmation
        // check as the system back key.
        viewBinding.image.setOnClickListener(ClickProxy({
            onBackPressed()
        }, 200L, null))
    }

    private fun initView() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = tabDataList.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView? {
                val label = TabTitleView(context)
                // An index outside the list yields a single-space title instead of throwing.
                label.text = tabDataList.getOrNull(index)?.tabName ?: " "
                label.normalColor = Color.parseColor("#FF333333")
                label.selectedColor = Color.parseColor("#FF1A1A1A")
                label.textSize = 18f
                // Tapping a title only moves the pager; the indicator then follows through the
                // forwarded page callbacks below.
                label.setOnClickListener {
                    viewBinding.pager.currentItem = index
                }
                return label
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.lineWidth = resources.getDimension(R.dimen.tab_layout_indicator_width)
                indicator.roundRadius = resources.getDimension(R.dimen.tab_layout_indicator_radius)
                indicator.lineHeight = resources.getDimension(R.dimen.tab_layout_indicator_height)
                // Negative half the line height; for example, a 6px line gets yOffset -3.
                indicator.yOffset = -indicator.lineHeight / 2
                indicator.setColors(Color.parseColor("#FF1A1A1A"))
                return indicator
            }
        }
        viewBinding.indicator.navigator = commonNavigator

        fragmentAdapter = BaseFragmentStateAdapter(this)
        @Suppress("UNCHECKED_CAST")
        fragmentAdapter.setItems(tabDataList as MutableList<FragmentTabItem>)
        viewBinding.pager.adapter = fragmentAdapter
        // The indicator tracks the pager only through these forwarded calls; dropping any one
        // leaves it out of step during swipes or selection.
        viewBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                viewBinding.indicator.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                viewBinding.indicator.onPageScrolled(
                    position,
                    positionOffset,
                    positionOffsetPixels
                )
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                viewBinding.indicator.onPageSelected(position)
            }
        })
    }

    /**
     * While stopRequested is true, back opens the exit dialog instead of finishing; only its stop
     * button changes the sport status.
     */
    override fun onBackPressed() {
        if (viewModel.stopRequested) {
            showStopSportConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * If the page is destroyed while stopRequested is still true, the service is told to stop with
     * the abnormal flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (viewModel.stopRequested) {
            stopLiveSportsServiceAbnormal()
        }
    }

    /**
     * Public so other components can trigger the same exit confirmation.
     */
    fun showStopSportConfirmDialog() {
        if (exitDialog == null) {
            val dialog = CommonConfirmDialog(this, getString(R.string.dialog_title_live_sports_exit))
            dialog.setConfirmText(R.string.dialog_confirm_live_sports_exit_continue)
            dialog.setCancelText(R.string.dialog_cancel_live_sports_exit_stop)
            dialog.setListener(exitDialogListener)
            exitDialog = dialog
        }
        exitDialog?.show()
    }

    /**
     * Thin wrapper around the PermissionWindowHelper singleton, anchored to this activity;
     * dismissPermissionTip undoes it.
     */
    fun showPermissionTip(title: String, hint: String) {
        PermissionWindowHelper.getInstance().showHint(this@LiveSportsActivity, title, hint)
    }

    fun dismissPermissionTip() {
        PermissionWindowHelper.getInstance().dismissHint(this@LiveSportsActivity)
    }

    // 启动前台服务,启动数据采集
    fun startLiveSportsService() {
        val sportService = Intent(this, LiveSportsService::class.java)
        sportService.putExtra("key_oper_start_collect_data", true)
        // From Android O onward, startForegroundService is used, and the service must then call
        // startForeground within the platform's time limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(sportService)
        } else {
            startService(sportService)
        }
    }

    // 启动前台服务,继续之前的运动
    fun startLiveSportsServiceForContinue(sportActivity: SportActivityModel) {
        val sportService = Intent(this, LiveSportsService::class.java)
        sportService.putExtra("key_oper_start_collect_data", true)
        // Same start command as startLiveSportsService, plus the previous sport data so the
        // service can resume it.
        sportService.putExtra("key_sport_activity_data", sportActivity)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(sportService)
        } else {
            startService(sportService)
        }
    }

    // 停止前台服务
    fun stopLiveSportsService() {
        val sportService = Intent(this, LiveSportsService::class.java)
        // Stopping sends a plain startService with the flag set to false, delivering a command to
        // the service rather than calling stopService.
        sportService.putExtra("key_oper_start_collect_data", false)
        startService(sportService)
    }

    // 页面销毁时运动仍在进行，以异常方式停止服务
    private fun stopLiveSportsServiceAbnormal() {
        val sportService = Intent(this, LiveSportsService::class.java)
        sportService.putExtra("key_oper_start_collect_data", false)
        // Differs from stopLiveSportsService only by this extra, which marks the stop as abnormal.
        sportService.putExtra("key_is_abnormal_stop_service", true)
        startService(sportService)
    }

    /**
     * Pairs a fragment class for the adapter with the title shown by the navigator.
     */
    inner class TabItem(clazz: Class<*>, val tabName: String) : FragmentTabItem(clazz)

    inner class TabTitleView(context: Context?) : SimplePagerTitleView(context) {

        /**
         * Selected titles become bold, and onDeselected restores normal weight, so only the
         * current tab is bold.
         */
        override fun onSelected(index: Int, totalCount: Int) {
            super.onSelected(index, totalCount)
            setTypeface(null, Typeface.BOLD)
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            super.onDeselected(index, totalCount)
            setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * Public hook that clears the loading dialog opened by the exit dialog's stop button.
     */
    fun hideActivityLoading() {
        hideLoadingDialog()
    }
}
