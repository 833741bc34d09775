/*
 * Draws a circular progress bar: a full background circle in one color with an arc in another
 * color on top, starting at the top and sweeping clockwise as progress grows. The init block reads
 * colors, radius, width and progress from XML attributes, then passes the sizes through the
 * setters. A radius or width of zero or less makes that size dynamic, so it is recomputed from the
 * view's size on every draw. The color and size setters repaint only when the value changes, while
 * setting progress always repaints.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import com.sohu.sohuvideo.assistant.R

class RingProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private var ringRadiusIsDynamic = false //是否 动态 半径
    private var ringWidthIsDynamic = false //是否 动态 宽度

    private val startAngle: Float = -90.0f
    private var colorProgress = Color.WHITE
    private var colorBackground = Color.BLACK

    private val ringPaint = Paint() //画笔
    private val ringBound = RectF() //圆圈的外接矩形，用于画弧线

    private var ringRadius = 0f
    private var ringWidth = 0f

    var progress: Int = 0
        set(value) {
            field = value
            postInvalidate()
        }

    init {
        attrs?.let {
            val ta = context.obtainStyledAttributes(it, R.styleable.RingProgressView)
            // Attributes are read by their index in the RingProgressView styleable, so these
            // numbers must follow the declared order of the attributes.
            colorProgress = ta.getColor(2, colorProgress)
            colorBackground = ta.getColor(1, colorBackground)
            ringRadius = ta.getDimension(3, ringRadius)
            ringWidth = ta.getDimension(4, ringWidth)
            progress = ta.getInt(0, 0)
            ta.recycle()
        }
        // Running the XML sizes through the setters sets the dynamic flags. setProgressWidth
        // halves its input, so an XML width of 20 gives a stroke of 10.
        setProgressRadius(ringRadius)
        setProgressWidth(ringWidth)

        ringPaint.isAntiAlias = true
        // In the layout preview, a missing progress is shown as 30, which is a 108° arc.
        if (isInEditMode && progress <= 0) {
            progress = 30
        }
    }

    private fun calcRingSize(width: Int, height: Int) {
        // The dynamic stroke is a tenth of the full view width, with padding included and height
        // unused, so a view 200 px wide gets a 20 px stroke.
        ringWidth = width / 10.0f
    }

    private fun calcSweepAngle(): Float {
        // Progress is treated as a percentage: 25 gives 90° and 100 gives a full circle. Values
        // are not clamped.
        return progress * 3.6f
    }

    private fun drawRing(canvas: Canvas) {
        //实际宽高
        val thisWidth = width - paddingLeft - paddingRight
        val thisHeight = height - paddingTop - paddingBottom

        val centerX = paddingLeft + thisWidth / 2.0f
        val centerY = paddingTop + thisHeight / 2.0f
        //半径加上宽度 不会超出view
        if (ringWidthIsDynamic)
            calcRingSize(width, height)
        if (ringRadiusIsDynamic) {
            // The radius measures to the stroke's center line, so subtracting the whole stroke
            // width keeps half of it inside each edge of the shorter side. For example, 200x160
            // content with a stroke of 20 gives (160 - 20) / 2 - 1 = 69.
            ringRadius = (minOf(thisWidth, thisHeight) - ringWidth) / 2.0f - 1//中心线
        }

        ringPaint.style = Paint.Style.STROKE
        //底部背景圆圈
        ringPaint.color = colorBackground
        // The background stroke is one pixel thinner than the arc drawn over it.
        ringPaint.strokeWidth = ringWidth - 1
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint)
        //进度圆环
        ringPaint.strokeWidth = ringWidth
        ringPaint.color = colorProgress
        // The arc's bounds form the square around the same circle as the background, so both share
        // a center line.
        ringBound.set(
            centerX - ringRadius,
            centerY - ringRadius,
            centerX + ringRadius,
            centerY + ringRadius
        )
        canvas.drawArc(ringBound, startAngle, calcSweepAngle(), false, ringPaint)
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            drawRing(it)
        }
        // The ring is drawn before the base view draws, so anything the base view draws lands on
        // top of it.
        super.onDraw(canvas)
    }

    /**
     * @param color 设置为0 表示隐藏色块
     */
    fun setProgressBackgroundColor(@ColorInt color: Int) {
        if (colorBackground != color) {
            colorBackground = color
            invalidate()
        }
    }

    fun setProgressColor(@ColorInt color: Int) {
        if (colorProgress != color) {
            colorProgress = color
            invalidate()
        }
    }

    /**
     * 设置环的中心线半径 0表示动态计算
     */
    fun setProgressRadius(radius: Float) {
        // A radius of zero or less turns on the dynamic radius, and the stored value is then
        // overwritten on each draw.
        val invalid = ringRadius != radius
        ringRadius = radius
        ringRadiusIsDynamic = radius <= 0
        if (invalid)
            invalidate()
    }

    /**
     * 设置环的宽度 0表示动态计算
     */
    fun setProgressWidth(widthValue: Float) {
        // The stored stroke is half of the value passed in, and a result of zero or less switches
        // to the dynamic width.
        val width = widthValue / 2
        val invalid = ringWidth != width
        ringWidth = width
        ringWidthIsDynamic = width <= 0
        if (invalid)
            invalidate()
    }
}
