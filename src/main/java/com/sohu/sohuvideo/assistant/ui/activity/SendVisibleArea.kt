/*
 * After a 60 ms delay, captures the draw board's visible area and sends it through the link
 * fragment. The bitmap is recycled afterwards.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import app.drawboard.VisibleAreaSource
import kotlinx.coroutines.delay

/**
 * 发送可视区域
 */
suspend fun sendVisibleArea(activity: PaintActivity, drawBoard: VisibleAreaSource) {
    delay(60)
    drawBoard.getVisibleAreaBitmap()?.let { bitmap ->
        val isBigWhiteBoard = activity.drawBoardViewModel.isBigWhiteBoard // 是否是大白板
        // Small boards send the current matrix; big boards send null, as does a missing fragment
        // or view.
        val value: FloatArray? =
            if (!isBigWhiteBoard)
                activity.paintFragment?.drawView?.getCurrentMatrixValue()
            else
                null
        activity.linkFragment.sendImage(bitmap, isBigWhiteBoard, value)
        // Guards against recycling a bitmap that is already recycled.
        if (!bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
