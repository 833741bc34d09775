/*
 * An ImageView that takes part in a single-select group through SingleSelectUi. It delegates its
 * checked state and group to a ViewSingleSelectUi helper. On setCheck it switches between two
 * drawable resources given by setImageResId.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

class CheckAbleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), SingleSelectUi {

    private val singleUiHelper = ViewSingleSelectUi(this)

    override fun isCheck(): Boolean =
        singleUiHelper.isCheck()

    override fun getGroup(): SingleSelectUiGroup? {
       return singleUiHelper.getGroup()
    }

    /**
     * The helper updates the state first, then the image is swapped. If the matching resource id
     * was never set, the current image stays as it is.
     */
    override fun setCheck(check: Boolean, notify: Boolean) {
        singleUiHelper.setCheck(check, notify)
        if (check) {
            checkedImgResId?.let {
                setImageResource(it)
            }
        } else {
            unCheckImgResId?.let {
                setImageResource(it)
            }
        }
    }

    override fun setGroup(group: SingleSelectUiGroup?) {
        singleUiHelper.setGroup(group)
    }

    private var unCheckImgResId: Int? = null
    private var checkedImgResId: Int? = null

    /**
     * This only stores the two ids. The shown image changes on the next setCheck call, not here.
     */
    fun setImageResId(
        @DrawableRes unCheckResId: Int,
        @DrawableRes checkedResId: Int
    ) {
        this.unCheckImgResId = unCheckResId
        this.checkedImgResId = checkedResId
    }
}
