/*
 * Shows a loading indicator made of a rotating image and an optional tip label, inflated through
 * view binding into this LinearLayout. The XML attributes choose the arrangement and placement
 * once, at construction. After that, callers drive it with showLoading and hideLoading, which
 * start or stop the rotation along with this view's visibility, and with the setters that change
 * the label's text and color.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.util.TextUtil
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.ViewLoadingBinding

class LoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Type and location constants share the values 1 and 2 but are read from different attributes,
     * so they never clash.
     */
    private val LOADING_TYPE_HORIZONTAL = 1
    private val LOADING_LOCATION_CENTER = 1
    private val LOADING_LOCATION_RIGHT_BOTTOM = 2
    private val LOADING_TYPE_VERTICAL = 2
    /**
     * Set in init before any other method can run, so every public method may use it without a
     * check.
     */
    private lateinit var viewBinding: ViewLoadingBinding
    
    init {
        init(context, attrs)
    }
    
    private fun init(context: Context, attrs: AttributeSet? = null) {
        // Attaching to this view with true makes the binding's root a child of LoadingView, not a
        // separate tree.
        viewBinding = ViewLoadingBinding.inflate(LayoutInflater.from(context), this, true)
        // Setting even a null listener makes the view clickable, so taps on the loading area are
        // consumed and do not reach views underneath.
        viewBinding.viewLoading.setOnClickListener(null)
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.LoadingView)
            // When an attribute is absent, the defaults (vertical, center) leave the inflated
            // layout as it is; only horizontal and right-bottom lead to changes below.
            val type = array.getInt(R.styleable.LoadingView_loading_type, LOADING_TYPE_VERTICAL)
            val location = array.getInt(R.styleable.LoadingView_loading_location, LOADING_LOCATION_CENTER)
            // Recycled right after the two reads, since nothing else is taken from the array.
            array.recycle()
            if (type == LOADING_TYPE_HORIZONTAL) {
                setHorizontalType()
            }
            if (location == LOADING_LOCATION_RIGHT_BOTTOM) {
                setLoadingLocation(Gravity.RIGHT or Gravity.BOTTOM)
            }
        }
    }
    
    /**
     * 设置水平布局文字在旁，旋转器在左的布局
     */
    private fun setHorizontalType() {
        viewBinding.llLoading.orientation = HORIZONTAL
        val rotateImageLayoutParam = viewBinding.rivLoading.layoutParams
        // Inside this LinearLayout subclass, LayoutParams means LinearLayout.LayoutParams; if the
        // child's params are another type, the arrangement is left unchanged.
        if (rotateImageLayoutParam is LayoutParams) {
            rotateImageLayoutParam.gravity = Gravity.CENTER_VERTICAL
            val lengthDp = resources.getDimensionPixelSize(2131165569)
            rotateImageLayoutParam.height = lengthDp
            rotateImageLayoutParam.width = lengthDp
            // Reassigning the mutated params is what requests a new layout; changing the fields
            // alone would not relayout.
            viewBinding.rivLoading.layoutParams = rotateImageLayoutParam
        }
        val textViewLayoutParand = viewBinding.tvLoadingTips.layoutParams
        if (textViewLayoutParand is LayoutParams) {
            textViewLayoutParand.gravity = Gravity.CENTER_VERTICAL
            textViewLayoutParand.topMargin = 0
            textViewLayoutParand.leftMargin = resources.getDimensionPixelSize(2131166742)
            viewBinding.tvLoadingTips.layoutParams = textViewLayoutParand
        }
    }
    
    /**
     * 设置loading view显示的位置, 默认为center
     *
     * @param location 对齐方式
     */
    private fun setLoadingLocation(location: Int) {
        val layoutParams = viewBinding.llLoading.layoutParams
        // Gravity only applies when the container sits in a FrameLayout; otherwise the call does
        // nothing.
        if (layoutParams is FrameLayout.LayoutParams) {
            layoutParams.gravity = location
            viewBinding.llLoading.layoutParams = layoutParams
        }
    }
    
    /**
     * 设置竖向居中的布局
     */
    private fun setVerticalType() {
        viewBinding.llLoading.orientation = VERTICAL
        val rotateImageLayoutParam = viewBinding.rivLoading.layoutParams
        if (rotateImageLayoutParam is LayoutParams) {
            rotateImageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL
            rotateImageLayoutParam.width = LayoutParams.WRAP_CONTENT
            rotateImageLayoutParam.height = LayoutParams.WRAP_CONTENT
            viewBinding.rivLoading.layoutParams = rotateImageLayoutParam
        }
        val textViewLayoutParand = viewBinding.tvLoadingTips.layoutParams
        if (textViewLayoutParand is LayoutParams) {
            textViewLayoutParand.gravity = Gravity.CENTER_HORIZONTAL
            textViewLayoutParand.rightMargin = 0
            textViewLayoutParand.topMargin = resources.getDimensionPixelSize(2131165479)
            viewBinding.tvLoadingTips.layoutParams = textViewLayoutParand
        }
    }
    
    /**
     * 隐藏loading view
     */
    fun hideLoading() {
        viewBinding.rivLoading.visibility = View.GONE
        // The image is stopped as well as hidden, so the rotation does not keep running while the
        // view is gone.
        viewBinding.rivLoading.stopRotate()
        visibility = View.GONE
    }
    
    /**
     * 用于只显示圆圈，不显示文字的情况
     */
    fun hideLoadingText() {
        viewBinding.tvLoadingTips.visibility = View.GONE
    }
    
    /**
     * loading文字颜色
     */
    fun setGrayColorType() {
        val color = Color.parseColor("#80999999")
        viewBinding.tvLoadingTips.setTextColor(color)
    }
    
    /**
     * 设置loading view背景颜色
     * @param colordRes 颜色值
     */
    fun setLoadingBackgroundColord(colordRes: Int) {
        viewBinding.llLoading.setBackgroundColor(colordRes)
    }
    
    /**
     * 设置loadingText文字
     * @param id 文字资源id
     */
    fun setLoadingText(id: Int) {
        // A resource id of 0 means no text, so the label is hidden instead of calling setText with
        // an invalid id.
        if (id != 0) {
            viewBinding.tvLoadingTips.setText(id)
            viewBinding.tvLoadingTips.visibility = View.VISIBLE
        } else {
            viewBinding.tvLoadingTips.visibility = View.GONE
        }
    }
    
    /**
     * 设置loading view的字体colo
     * @param color 颜色值
     */
    fun setLoadingTextColor(color: Int) {
        viewBinding.tvLoadingTips.setTextColor(color)
    }
    
    /**
     * 显示loading view
     */
    fun showLoading() {
        viewBinding.rivLoading.visibility = View.VISIBLE
        viewBinding.rivLoading.startRotate()
        // The image is made visible and starts rotating before the view itself appears, so the
        // indicator shows up already moving.
        this.visibility = View.VISIBLE
    }
    
    /** 设置loadingText的文字
     * @param text 文字
     */
    fun setLoadingText(text: String) {
        // Empty text hides the label instead of leaving a blank line under the spinner.
        val isTextNotEmpty: Boolean = TextUtil.isNotEmpty(text)
        if (isTextNotEmpty) {
            viewBinding.tvLoadingTips.text = text
            viewBinding.tvLoadingTips.visibility = View.VISIBLE
        } else {
            viewBinding.tvLoadingTips.visibility = View.GONE
        }
    }
    
}
