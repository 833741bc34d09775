/*
 * Builds a drop-down popup menu that inflates its own row view for each item. Each row shows the
 * item's title and optional icon and reports clicks through the base class's onMenuClick listener.
 * The container comes from this class's binding, and focusability is left to the base class.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import extension.setCompoundIcon
import com.sohu.sohuvideo.assistant.databinding.LayoutPaintMoreMenuBinding
import com.sohu.sohuvideo.assistant.databinding.PopRightDropDownMenuBinding

class RightDropDownPopMenu constructor(
    context: Context, animationStyle: Int? = null
) : BasePopMenu(context, animationStyle) {
    
    /**
     * Declared before init, so it is already inflated when init assigns contentView.
     */
    val viewBinding = PopRightDropDownMenuBinding.inflate(LayoutInflater.from(context))
    
    override fun createItemView(menu: BasePopMenu.PopMenuItem): View {
        // A new binding is made for each item; this local name hides the popup's own viewBinding
        // inside this method.
        val viewBinding = LayoutPaintMoreMenuBinding.inflate(LayoutInflater.from(context))
        viewBinding.root.setOnClickListener {
            // The popup and the clicked item are both passed along; when no listener is set, the
            // click is ignored.
            onMenuClick?.onItemClick(this@RightDropDownPopMenu, menu)
        }
        viewBinding.tvPaintMoreSelect.text = menu.title
        // A null icon id leaves the row with text only.
        menu.iconResId?.let {
            viewBinding.tvPaintMoreSelect.setCompoundIcon(it)
        }
        return viewBinding.root
    }
    
    init {
        contentView = viewBinding.root
        setBackgroundDrawable(BitmapDrawable())
        isTouchable = true
        isOutsideTouchable = true
    }
    
    override val menuContainer: LinearLayout get() {
        return viewBinding.llPopMenuContainer
    }
    
}
