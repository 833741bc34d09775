/*
 * Builds a popup menu whose content comes from a view binding. The base class receives its item
 * container through menuContainer. The popup is set to be touchable, focusable and dismissible
 * from outside.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.sohu.sohuvideo.assistant.databinding.PopOperationMenuBinding

class PopMenu constructor(
    context: Context, animationStyle: Int? = null
) : BasePopMenu(context, animationStyle) {
    
    private val viewBinding = PopOperationMenuBinding.inflate(LayoutInflater.from(context))
    
    init {
        contentView = viewBinding.root
        // An empty drawable gives the popup a non-null background, which outside-touch handling
        // relies on.
        setBackgroundDrawable(BitmapDrawable())
        isTouchable = true
        isOutsideTouchable = true
        isFocusable = true
    }
    
    override val menuContainer: LinearLayout get() {
        return viewBinding.llOperationContainer
    }
    
}
