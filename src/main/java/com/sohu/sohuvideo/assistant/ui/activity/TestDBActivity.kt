/*
 * Builds a vertical LinearLayout in code holding three test buttons for PPtConvertDbManager. One
 * reads the task whose create time is 10010. One inserts a task with that same create time. One
 * inserts or replaces five default upload parts. Each handler fetches the manager with
 * getInstance(this) and logs through AppLog.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import com.sohu.sohuvideo.assistant.ui.base.BaseActivity

import app.convert.PPtConvertDbManager
import app.convert.PPtConvertTask
import app.convert.UploadPartBean

import app.log.AppLog

class TestDBActivity : BaseActivity() {

    private lateinit var rootLayout: LinearLayout

    private val TAG = "TestDBActivity"

    /**
     * Appends a full-width button to rootLayout, so it may only be called after onCreate has
     * assigned that lateinit field.
     */
    private fun createButton(text: String, listener: View.OnClickListener){
        val btn = Button(this)
        btn.text = text
        rootLayout.addView(btn, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        btn.setOnClickListener(listener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootLayout = LinearLayout(this)
        rootLayout.orientation = LinearLayout.VERTICAL
        setContentView(rootLayout)
        createButton("获取"){
            // Looks up the same key, 10010, that the "添加任务" button writes into noteCreateTime.
            val taskBean = PPtConvertDbManager.getInstance(this).getTaskBeanByCreateTime(10010)
            AppLog.logDebugTagged(TAG,"获取: $taskBean")
        }
        createButton("添加任务"){
            val taskBean = PPtConvertTask()
            taskBean.noteCreateTime = 10010
            taskBean.status = 2
            taskBean.errorStatus = -2
            taskBean.everyPartSize = 10
            taskBean.noteDirPath = "a/b/cd/a"
            taskBean.remoteId = 10
            // The id returned by insertTaskBean is logged as it is.
            val newId = PPtConvertDbManager.getInstance(this).insertTaskBean(taskBean)
            AppLog.logDebugTagged(TAG, "添加任务: $newId")
        }
        createButton("添加分片"){
            val list = ArrayList<UploadPartBean>()
            // Five UploadPartBean instances with default field values are built, then passed as
            // one array.
            for (i in 0 until 5){
                list.add(UploadPartBean())
            }
            PPtConvertDbManager.getInstance(this).insertOrReplacePartsBean(list.toTypedArray())
        }
    }

}
