/*
 * Row of the bottom dialog list. It shows an item's display text in a label and reports taps on
 * that label to the holder's click listener. It picks a rounded or square background by position,
 * so the rows together look like one card with rounded ends.
 */
package com.sohu.sohuvideo.assistant.ui.common

import android.content.Context
import android.view.View
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ItemIosDialogBottomBinding
import com.sohu.sohuvideo.assistant.model.IOSDialogItem
import com.sohu.sohuvideo.assistant.ui.base.BaseRecyclerViewHolder
import app.log.AppLog
import notes.OnItemClickListener

class NoteDirViewHolder <T: IOSDialogItem<*>>(viewBinding: ItemIosDialogBottomBinding, context: Context)
        : BaseRecyclerViewHolder<T>(viewBinding, context){

    val binding: ItemIosDialogBottomBinding = viewBinding
    private val tag = "NoteDirViewHolder"

    /**
     * Sends the bound item and its current layout position. The view type slot carries the item's
     * clickAction, or 1 when that is null. data must already be bound by bind.
     */
    private fun onItemClick(holder: NoteDirViewHolder<T>, view: View?){
        val listener: OnItemClickListener<T>? = holder.itemClickListener
        listener?.run {
            onItemClick(holder.data, holder.layoutPosition, holder.data!!.clickAction?:1,null, null)
        }
    }

    init{
        AppLog.logDebugTagged(
            tag,
            "xyz-------init() call with:" + layoutPosition
        )
        // Only the label is clickable. The listener is looked up at tap time, so one set after
        // creation still applies.
        viewBinding.label.setOnClickListener {
            onItemClick(this, it)
        }
    }

    override fun bind(data: T, position: Int, isSelected: Boolean) {
        AppLog.logDebugTagged(
            tag,
            "xyz-------bind() call with: $position"
        )
        this.data = data
        setSelected(isSelected)
        binding.label.text = data.generateDisplayText()
    }

    /**
     * With three rows, row 0 gets top corners, row 2 gets bottom corners and row 1 stays square. A
     * single row gets all four corners, since position 0 is checked before the last-position case.
     */
    fun setPositionBackground(position: Int, count: Int){
        if(position == 0){
            if(count==1){
                binding.label.setBackgroundResource(R.drawable.shape_white_solid_round_all_8dp)
            }else{
                binding.label.setBackgroundResource(R.drawable.shape_white_solid_round_top_8dp)
            }
        }else if(position == count-1){
            binding.label.setBackgroundResource(R.drawable.shape_white_solid_round_bottom_8dp)
        }else{
            binding.label.setBackgroundResource(R.drawable.shape_white_solid_rect)
        }
    }
}
