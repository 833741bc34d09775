/*
 * Builds a screen that lists switch settings. onCreate inflates the binding and then calls
 * initView. initView asks a new SwitchProvider for its items and adds one full-width TestSwitcher
 * row per item to cfgContainer, initializing each row with its item.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.sohu.sohuvideo.assistant.databinding.ActivitySwitchesBinding
import com.sohu.sohuvideo.assistant.ui.base.BaseActivity
import com.sohu.sohuvideo.assistant.ui.view.TestSwitcher

import app.config2.SwitchProvider

import switches.SwitchItem
import app.config.SwitcherConfig

class SwitchesActivity : BaseActivity() {

    companion object {
        const val TAG = "SwitchesActivity"
    }

    /**
     * Stays null until initView fills it; the loop there relies on that ordering through !!.
     */
    private var switchers: ArrayList<SwitchItem>? = null
    private lateinit var viewBinding: ActivitySwitchesBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = ActivitySwitchesBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        window.setBackgroundDrawable(null)
        initView()
        initListener()
    }


    private fun initView(){
        // build-time flag, set to "false" in this build
        if("false" == "true") viewBinding.cfgContainer.visibility = View.VISIBLE else viewBinding.cfgContainer.visibility = View.GONE
        // The rows are still built and added even though the line above has just set cfgContainer
        // to GONE.
        switchers = SwitchProvider().createSwitchers()
        for (switchConfig in switchers!!){
            val v = TestSwitcher(this)
            v.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Each SwitchItem must also be a SwitcherConfig; otherwise this cast throws
            // ClassCastException and onCreate fails.
            v.init(switchConfig as SwitcherConfig)
            viewBinding.cfgContainer.addView(v)
        }
    }

    private fun initListener(){

    }

}
