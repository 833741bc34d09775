/*
 * Shows a single item as a cover image, a title, a subtitle and a value text inside a
 * ConstraintLayout. The initial image, title and subtitle come from XML attributes read in init.
 * The setters change the texts later through the same binding.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.LayoutLiveSportsCollectItemBinding

class LiveSportsInfoCollectItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var viewBinding: LayoutLiveSportsCollectItemBinding

    init {
        // Zero and null mean the attribute was not given, and in that case the checks below leave
        // the inflated layout's own content unchanged.
        var coverSrc: Int = 0
        var name: String? = null
        var unit: String? = null
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.LiveSportsInfoCollectItemLayout)
            coverSrc = a.getResourceId(0, 0)
            unit = a.getString(2)
            name = a.getString(1)
            a.recycle()
        }
        setBackgroundResource(2131230844)
        // Passing this view as the parent adds the inflated views to this layout, and they must
        // exist before the attribute values are applied.
        viewBinding = LayoutLiveSportsCollectItemBinding.inflate(LayoutInflater.from(context), this)
        if (coverSrc != 0) {
            viewBinding.cover.setImageResource(coverSrc)
        }
        if (unit != null) {
            viewBinding.subtitleView.text = unit
        }
        if (name != null) {
            viewBinding.titleView.text = name
        }
    }

    fun setName(name: String) {
        viewBinding.titleView.text = name
    }

    fun setUnit(unit: String) {
        viewBinding.subtitleView.text = unit
    }

    fun setValue(value: String) {
        viewBinding.timeView.text = value
    }

}
