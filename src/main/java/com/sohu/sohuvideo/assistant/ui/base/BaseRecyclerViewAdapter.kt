/*
 * Base adapter that passes each holder's window attach and detach on to the holder's own hooks. It
 * also keeps a list of holders that subclasses register, so all of them can be released together.
 */
package com.sohu.sohuvideo.assistant.ui.base

import androidx.recyclerview.widget.RecyclerView
import notes.OnItemClickListener
import notes.OnItemSelectListener

abstract class BaseRecyclerViewAdapter<T : Any> : RecyclerView.Adapter<BaseRecyclerViewHolder<T>>() {

    var itemListener: OnItemClickListener<T>? = null

    var itemLongClickListener: OnItemSelectListener<T>? = null

    protected var holders: ArrayList<BaseRecyclerViewHolder<T>> = ArrayList()

    protected open fun addHolder(holder: BaseRecyclerViewHolder<T>?) {
        if (holder != null) {
            holders.add(holder)
        }
    }

    override fun onViewAttachedToWindow(holder: BaseRecyclerViewHolder<T>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: BaseRecyclerViewHolder<T>) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetachedFromWindow()
    }

    /**
     * Calls onRecycled on every registered holder, then empties the list so a later release does
     * not repeat them.
     */
    protected open fun releaseHolders() {
        val size: Int = holders.size
        for (i in 0 until size) {
            if (holders[i] != null) {
                holders[i].onRecycled()
            }
        }
        holders.clear()
    }
}
