/*
 * Draws a filled circle in a configurable color, with an optional outline and a selection ring. A
 * fully transparent color is shown as a grey checkerboard clipped to the circle instead. Selection
 * state lives in ViewSingleSelectUi, and the SingleSelectUi methods only forward to it. onDraw
 * asks that helper whether the view is checked to choose between the normal and selected radius,
 * and selectedType decides whether the ring is painted under or over the circle.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.sohu.sohuvideo.assistant.R

class ColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), SingleSelectUi {

    /**
     * Shared by the fill, outline and checkerboard passes, so each pass sets its own color, style
     * and stroke width before drawing.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * Built on first access from the width, height and radius at that moment, so it only matches
     * the circle once the view has been laid out; it is used only to clip the checkerboard.
     */
    private val circlePath by lazy {
        Path().apply {
            addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW)
        }
    }

    /**
     * A color with zero alpha is drawn as the checkerboard rather than as a fill.
     */
    var color: Int = Color.WHITE
        set(value) {
            field = value
            invalidate()
        }
    private var outLineColor: Int = Color.WHITE

    private val selectedDrawer = SingleSelectRingDrawer()
    private val singleUiHelper = ViewSingleSelectUi(this)
    private var radius = 0f
    private var selectedRadius = 0f
    private var outLineWidth = 0f
    private var alphaSquareSize: Int = 0
    private var halfOutlineWidth = 0f
    /**
     * With 1, the selection ring is drawn before the circle, which covers it; with 2, it is drawn
     * after, on top, and the drawer is given a stroke style from radius and the outer radius.
     */
    private var selectedType = 1

    init {
        // Defaults to 4dp and is only used when selectedType is 2.
        var outRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.ColorView)
            color = a.getColor(1, color)
            radius = a.getDimension(4, 0f)
            // -1 marks the attribute as absent, so a checked circle keeps the normal radius.
            val selectedRadius = a.getDimension(6, -1f)
            if (selectedRadius < 0) {
                this.selectedRadius = radius
            } else {
                this.selectedRadius = selectedRadius
            }
            outLineColor = a.getColor(2, outLineColor)
            outLineWidth = a.getDimension(3, 0f)
            alphaSquareSize = a.getDimensionPixelSize(0, 0)
            halfOutlineWidth = outLineWidth / 2
            val selectedColor = a.getColor(5, Color.parseColor("#FFC9C9C9"))
            outRadius = a.getDimension(8, outRadius)
            selectedType = a.getInt(7, selectedType)
            selectedDrawer.setColor(selectedColor)
            a.recycle()
        }
        if (selectedType == 2) {
            selectedDrawer.setStrokeStyle(radius, outRadius)
        }
    }

    // Draws a checkerboard clipped to the circle to indicate a transparent color.
    private fun drawAlphaImage(canvas: Canvas) {
        // alphaSquareSize is an Int, so this returns for any size of zero or less.
        if (alphaSquareSize <= 0.5) {
            return
        }

        paint.color = Color.parseColor("#FFc9c9c9")
        paint.strokeWidth = 1f
        paint.style = Paint.Style.FILL
        val stepY = alphaSquareSize
        // The column step is twice the square size, and even rows shift by one square; with size
        // 10, row 0 fills x=10, 30, 50… and row 10 fills x=0, 20, 40…, giving a checkerboard.
        val stepX = alphaSquareSize + stepY
        canvas.save()
        canvas.clipPath(circlePath)
        for (y in 0..height step stepY) {
            val start = if (y / stepY % 2 == 0) stepY else 0
            for (x in 0..width step stepX) {
                canvas.drawRect(
                    (start + x).toFloat(),
                    y.toFloat(),
                    (start + x + stepY).toFloat(),
                    (y + stepY).toFloat(),
                    paint
                )
            }
        }
        // Undoes the clip so the outline and ring drawn later are not limited to the circle.
        canvas.restore()
    }

    private fun getCurrentRadius(): Float {
        return if (singleUiHelper.isCheck()) {
            selectedRadius
        } else {
            radius
        }
    }

    override fun getGroup() = singleUiHelper.getGroup()

    override fun isCheck(): Boolean {
        return singleUiHelper.isCheck()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val centerX = width / 2f
        val centerY = height / 2f
        if (canvas != null) {
            if (selectedType == 1) {
                selectedDrawer.drawIfChecked(canvas, this, this)
            }

            val currentRadius = getCurrentRadius()
            if (currentRadius > 0f) {
                if (Color.alpha(color) == 0) {
                    drawAlphaImage(canvas)
                } else {
                    paint.color = color
                    paint.style = Paint.Style.FILL
                    paint.strokeWidth = 1f

                    canvas.drawCircle(centerX, centerY, currentRadius, paint)
                }
            }

            if (outLineWidth > 0) {
                paint.color = outLineColor
                paint.strokeWidth = outLineWidth
                paint.style = Paint.Style.STROKE
                // Inset by half the stroke width so the outer edge lands on the radius: with
                // radius 20 and width 4, the stroke is centred at 18 and covers 16 to 20.
                canvas.drawCircle(centerX, centerY, currentRadius - halfOutlineWidth, paint)
            }

            if (selectedType == 2) {
                selectedDrawer.drawIfChecked(canvas, this, this)
            }
        }
    }


    override fun setCheck(checked: Boolean, reselect: Boolean) {
        singleUiHelper.setCheck(checked, reselect)
    }

    override fun setGroup(group: SingleSelectUiGroup?) {
        singleUiHelper.setGroup(group)
    }

}
