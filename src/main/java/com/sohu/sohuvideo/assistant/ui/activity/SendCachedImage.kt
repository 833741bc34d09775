/*
 * After a 60 ms delay, sends a cached bitmap with its matrix values through the link fragment,
 * then releases it. A null image sends nothing.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import notedata.CachedBitmap
import kotlinx.coroutines.delay

suspend fun sendCachedImage(activity: PaintActivity, image: CachedBitmap?) {
    delay(60)
    image?.run {
        val b = bitmap
        activity.linkFragment.sendImage(b, activity.drawBoardViewModel.isBigWhiteBoard, matrixValue)
        release()
    }
}
