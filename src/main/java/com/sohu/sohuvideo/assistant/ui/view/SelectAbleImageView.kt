/*
 * An image view that can be a member of a SingleSelectUiGroup. It hands group membership and
 * checked state to a ViewSingleSelectUi helper built around itself, and gives the canvas to
 * SingleSelectRingDrawer.drawIfChecked before the image is painted.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SelectAbleImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SingleSelectUi {

    private val selectedDrawer = SingleSelectRingDrawer()

    private val singleUiHelper = ViewSingleSelectUi(this)

    override fun setGroup(group: SingleSelectUiGroup?) {
        singleUiHelper.setGroup(group)
    }

    override fun getGroup(): SingleSelectUiGroup? {
        return singleUiHelper.getGroup()
    }

    override fun onDraw(canvas: Canvas?) {
        // The drawer runs before the image is drawn, so the image paints over whatever the drawer
        // puts down.
        canvas?.let { selectedDrawer.drawIfChecked(it, this, this) }
        super.onDraw(canvas)
    }

    override fun isCheck(): Boolean {
        return singleUiHelper.isCheck()
    }

    override fun setCheck(value: Boolean, fromUser: Boolean) {
        singleUiHelper.setCheck(value, fromUser)
    }
}
