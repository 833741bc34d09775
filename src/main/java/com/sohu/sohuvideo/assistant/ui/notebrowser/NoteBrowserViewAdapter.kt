/*
 * Shows a list of NoteTree entries in a RecyclerView and picks a view-holder class for each
 * entry's type. getItemViewType turns each entry's type into its enum ordinal. onCreateViewHolder
 * maps that ordinal back to a holder with the matching binding and attaches the base adapter's
 * itemListener and itemLongClickListener. onBindViewHolder applies the horizontal padding and then
 * hands the entry, its position and the multiSelect flag to holder.bind. items, multiSelect and
 * horizontalPadding are plain mutable properties, so assigning them refreshes nothing by itself.
 */
package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.view.LayoutInflater
import android.view.ViewGroup
import app.log.AppLog
import com.sohu.sohuvideo.assistant.databinding.ItemDirBinding
import com.sohu.sohuvideo.assistant.databinding.ItemFileBinding
import com.sohu.sohuvideo.assistant.databinding.ItemNewBinding
import com.sohu.sohuvideo.assistant.databinding.ItemPptBinding
import com.sohu.sohuvideo.assistant.model.NoteFileType
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewAdapter
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder

class NoteBrowserViewAdapter(items: List<NoteTree>? = null) :
    BaseRecyclerViewAdapter<NoteTree>() {
    val logTag: String = "NoteBrowserViewAdapter"
    /**
     * A null list counts as empty, because getItemCount then returns 0.
     */
    var items: List<NoteTree>? = items
    /**
     * This is passed unchanged to every holder's bind call. Bound holders only see a new value
     * after they are rebound.
     */
    var multiSelect: Boolean = false
    /**
     * Pixel padding applied to both the left and right side of every item view. Top and bottom
     * padding keep their layout values.
     */
    var horizontalPadding: Int = 0

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder<NoteTree>, position: Int) {
        val itemView = holder.itemView
        // setPadding is only called when a side differs. A recycled view that already has this
        // padding is left alone, which avoids a needless layout request on each bind.
        if (itemView.paddingLeft != horizontalPadding || itemView.paddingRight != horizontalPadding) {
            itemView.setPadding(
                horizontalPadding, itemView.paddingTop,
                horizontalPadding, itemView.paddingBottom
            )
        }
        items?.let {
            holder.bind(it[position], position, multiSelect)
        }
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // getOrNull sends an out-of-range position or a null list to UNKNOWN. UNKNOWN's ordinal
        // matches no branch in onCreateViewHolder, so it reaches the fallback holder.
        val type = items?.getOrNull(position)?.type ?: NoteFileType.UNKNOWN
        return type.ordinal
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseRecyclerViewHolder<NoteTree> {
        val noteVH = if (viewType == NoteFileType.NEW_NOTE.ordinal) {
            val binding = ItemNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            NewNoteVH(binding, parent.context).also {
                it.setOnItemClickListener(itemListener)
                it.setOnItemLongClickListener(itemLongClickListener)
            }

        } else if (viewType == NoteFileType.FOLDER.ordinal) {
            val binding = ItemDirBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DirVH(binding, parent.context).also {
                it.setOnItemClickListener(itemListener)
                it.setOnItemLongClickListener(itemLongClickListener)
            }
        } else if (viewType == NoteFileType.WHITE_BOARD.ordinal
            || viewType == NoteFileType.BIG_WHITE_BOARD.ordinal
            || viewType == NoteFileType.NEW_MESSAGE.ordinal
        ) {
            val binding =
                ItemFileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            NoteVH(binding, parent.context).also {
                it.setOnItemClickListener(itemListener)
                it.setOnItemLongClickListener(itemLongClickListener)
            }
        } else if (viewType == NoteFileType.PPT.ordinal) {
            val binding = ItemPptBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PPTNoteVH(binding, parent.context).also {
                it.setOnItemClickListener(itemListener)
                it.setOnItemLongClickListener(itemLongClickListener)
            }
        } else {
            // Any type not handled above, such as UNKNOWN, gets the new-note layout, but no click
            // or long-click listener is set on it here.
            AppLog.logDebug(logTag, "dev-----未处理的case: $viewType")
            val binding = ItemNewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            NewNoteVH(binding, parent.context)
        }
        return noteVH
    }
}
