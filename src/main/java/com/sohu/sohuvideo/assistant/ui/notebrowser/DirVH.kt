package com.sohu.sohuvideo.assistant.ui.notebrowser

import android.content.Context
import android.view.View
import com.sohu.sohuvideo.assistant.databinding.ItemDirBinding
import com.sohu.sohuvideo.assistant.model.NoteTree
import com.sohu.sohuvideo.assistant.ui.activity.NoteBrowserActivity
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder
import app.log.AppLog

class DirVH(viewBinding: ItemDirBinding, context: Context) :
    BaseRecyclerViewHolder<NoteTree>(viewBinding, context) {
    val binding: ItemDirBinding = viewBinding

    val tag = "DirVH"

    /**
     * Listeners are set once per holder. Each reads data and isSelected at click time, so they
     * follow whatever bind last stored.
     */
    init {
        AppLog.logDebug(tag, "xyz-------init() call with:$layoutPosition")
        viewBinding.arrowView.setOnClickListener { onMenuClick(it) }
        viewBinding.nameText.setOnClickListener { onOpenClick(it) }
        viewBinding.iconView.setOnClickListener { onSelectClick(it) }
    }

    private fun onMenuClick(view: View) {
        // While the list is in selection mode, a tap toggles this item instead of sending
        // ACTION_ENTER_DIR.
        if (isSelected()) {
            toggleSelection()
        } else {
            itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_ENTER_DIR)
        }
    }

    private fun onOpenClick(view: View) {
        if (isSelected()) {
            toggleSelection()
        } else {
            itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_POP_OP)
        }
    }

    private fun onSelectClick(view: View) {
        toggleSelection()
    }

    override fun bind(data: NoteTree, position: Int, isSelected: Boolean) {
        AppLog.logDebug(tag, "xyz-------bind() call with: $layoutPosition")

        this.data = data
        setSelected(isSelected)

        binding.apply {
            nameText.text = data.title

            // isSelected is the list-wide selection mode, while data.isSelected is this item's own
            // checked state.
            if (isSelected) {
                iconView.visibility = View.VISIBLE
                iconView.isSelected = data.isSelected
            } else {
                iconView.visibility = View.GONE
            }
        }
    }

    fun toggleSelection() {
        // The item's state is flipped in place, and ACTION_PICK is sent after every flip.
        data.isSelected = !data.isSelected
        binding.iconView.isSelected = data.isSelected
        itemClickListener?.onItemClick(data, layoutPosition, NoteBrowserActivity.ACTION_PICK)
    }
}
