/*
 * Paints a circle centred in a view, filled by default or as a ring after setStrokeStyle, for
 * single-select views that draw it only while checked.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import androidx.annotation.FloatRange

internal class SingleSelectRingDrawer {
    private var color: Int
    /**
     * A negative value means the circle is sized from the view's content area on every draw.
     */
    var radius: Float = -1f
    var strokeWidth: Float = 1f

    var paint: Paint

    var mode = MODE_FILL

    init {
        this.color = Color.WHITE
        paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = 1f
            style = Paint.Style.FILL
            color = this@SingleSelectRingDrawer.color  // 与 Paint.color 同名，需限定外部类
        }
    }

    // 计算 Radius
    fun computeRadius(view: View) = if (radius < 0) {
        var r = Math.min(
            view.width - view.paddingRight - view.paddingLeft,
            view.height - view.paddingTop - view.paddingBottom
        ) / 2f
        // A stroke is painted centred on the path, so half its width is taken off to keep the
        // outer edge at r. For example, a 100x80 view with 10px padding gives min(80, 60) / 2 =
        // 30, minus 2 for a 4px stroke = 28.
        if (mode == MODE_STROKE) r -= strokeWidth / 2f
        r
    } else {
        if (mode == MODE_STROKE) radius - strokeWidth / 2f else radius
    }

    fun drawCircle(c: Canvas, v: View) {
        val r = computeRadius(v)
        c.drawCircle(v.width / 2f, v.height / 2f, r, paint)
    }

    fun drawIfChecked(c: Canvas, v: View, singleSelectUi: SingleSelectUi) {
        if (singleSelectUi.isCheck()) drawCircle(c, v)
    }

    /**
     * Keeps the field and the paint in step.
     */
    fun setColor(color: Int) {
        paint.color = color
        this.color = color
    }

    /**
     * Passing -1 as the radius keeps automatic sizing while switching to ring mode.
     */
    fun setStrokeStyle(radius: Float, @FloatRange(from = 1.0) strokeWidth: Float) {
        this.radius = radius
        this.strokeWidth = strokeWidth
        mode = MODE_STROKE
        paint.apply {
            this.strokeWidth = strokeWidth
            this.style = Paint.Style.STROKE
        }
    }

    companion object {
        const val MODE_FILL = 1
        const val MODE_STROKE = 2
    }
}
