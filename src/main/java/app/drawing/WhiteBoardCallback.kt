/*
 * Gives a canvas layer the view and board sizes, the board matrix and zoom, and receives drawing,
 * deletion and selection events.
 */
package app.drawing

import android.graphics.Matrix
import note.drawing.PathItem

interface WhiteBoardCallback {
    val viewHeight: Int

    val viewWidth: Int

    val whiteBoardHeight: Int

    val whiteBoardMatrix: Matrix

    val whiteBoardWidth: Int

    val whiteBoardZoomFactor: Float

    //一次书写完成
    fun onOneDrawingCompleted()

    fun onDeleteClick()

    /**
     * 清除选中的状态
     */
    fun onClearSelected()

    fun onPathOver(pathItem: PathItem)
}
