package app.drawing

/**
 * 绘图板上选中笔迹时的操作Listener
 */
interface ActionListener {
    /**
     * Paired with onConfirm around an action on the selected strokes.
     */
    fun onCancel()

    fun onConfirm()

    /**
     * 删除选中的笔迹
     */
    fun onDeleteClick()
}
