/*
 * Callback reporting a selected item together with its position.
 */
package notes

interface OnItemSelectListener<T> {
    fun onItemSelected(item: T, position: Int)
}
