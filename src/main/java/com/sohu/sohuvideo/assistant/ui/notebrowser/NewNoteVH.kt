/*
 * A list tile for creating a new note: a tap anywhere on the item sends ACTION_POP_CREATE with the
 * bound data and current layout position.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context
import android.view.View
import com.sohu.sohuvideo.assistant.databinding.ItemNewBinding
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.activity.NoteBrowserActivity
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder

/**
 * 新建笔记本
 */
class NewNoteVH(viewBinding: ItemNewBinding, context: Context) :
    BaseRecyclerViewHolder<NoteTree>(viewBinding, context) {

    init {
        itemView.setOnClickListener { onNewClick(it) }
    }

    /**
     * This always sends ACTION_POP_CREATE, even in selection mode, since this tile never checks
     * isSelected.
     */
    private fun onNewClick(view: View) {
        itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_POP_CREATE)
    }

    /**
     * Only stores the data and selection mode; the tile shows nothing taken from the data.
     */
    override fun bind(data: NoteTree, position: Int, isSelected: Boolean) {
        this.data = data
        setSelected(isSelected)
    }
}
