/*
 * Base view holder that keeps the bound item, click and long-click listeners, and a selection
 * flag. Subclasses fill data and views in bind, and BaseRecyclerViewAdapter calls the attach,
 * detach and recycle hooks.
 */
package com.sohu.sohuvideo.assistant.ui.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.log.AppLog
import notes.OnItemClickListener
import notes.OnItemSelectListener

abstract class BaseRecyclerViewHolder<T: Any>(viewBinding: ViewBinding, val context: Context) :
    RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * Set by bind in subclasses; reading it before the first bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var data: T

    var itemClickListener: OnItemClickListener<T>? = null

    var itemLongClickListener: OnItemSelectListener<T>? = null


    // 记录当前item位置是否被选中
    private var selected = false
    private var viewHolder: SparseArray<View> = SparseArray()



    /**
     * 绑定item视图
     */
    abstract fun bind(data: T, position: Int, isSelected: Boolean = false)



    /**
     * Called by BaseRecyclerViewAdapter when the item view is attached to the window. The base
     * only logs, and subclasses may override it.
     */
    open fun onAttachedToWindow() {
        AppLog.logDebugTagged("BaseRecyclerViewHolder", "onViewAttachedToWindow")
    }


    open fun onDetachedFromWindow() {
        AppLog.logDebugTagged("BaseRecyclerViewHolder", "onViewDetachedFromWindow")
    }


    /**
     * Called from BaseRecyclerViewAdapter.releaseHolders, and only for holders registered there.
     */
    open fun onRecycled() {
        // 空方法由子类实现
    }

    /**
     * 设置item选中状态
     */

    fun setSelected(selected: Boolean) {
        // Only stores the flag; nothing here redraws the view.
        this.selected = selected
    }

    /**
     * 获取item选中状态
     */
    fun isSelected(): Boolean {
        return selected
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>?) {
        this.itemClickListener = listener
    }

    /**
     * Sets the same field as setOnItemClickListener.
     */
    fun setMItemListener(listener: OnItemClickListener<T>?) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemSelectListener<T>?) {
        this.itemLongClickListener = listener
    }
}
