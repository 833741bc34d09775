/*
 * Adapter for the bottom dialog list. Each row is a NoteDirViewHolder bound to one item, given the
 * adapter's click listener when it is created, and given a background chosen by its position in
 * the list.
 */
package com.sohu.sohuvideo.assistant.ui.common

import android.view.LayoutInflater
import android.view.ViewGroup
import com.sohu.sohuvideo.assistant.databinding.ItemIosDialogBottomBinding
import com.sohu.sohuvideo.assistant.model.IOSDialogItem
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewAdapter
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder

class IOSDialogAdapter<T: IOSDialogItem<*>>(noteFileList: List<T>) :
    BaseRecyclerViewAdapter<T>() {

    private val items: List<T> = noteFileList

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder<T>, position: Int) {
        items?.run {
            holder.bind(this[position], position)
        }
        if(holder is NoteDirViewHolder) {
            holder.setPositionBackground(position, itemCount)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<T> {
        val binding = ItemIosDialogBottomBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // The listener is read at creation time, so itemListener must be set before the
        // RecyclerView creates holders; IOSDialogFragment sets it before attaching the adapter.
        return NoteDirViewHolder<T>(binding, parent.context).apply {
            setOnItemClickListener(itemListener)
        }
    }

}
