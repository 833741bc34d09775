/*
 * Reports a clicked item with its position and state; mode and extra are optional.
 */
package notes

interface OnItemClickListener<T> {
    fun onItemClick(item: T, position: Int, state: Int, mode: Int? = null, extra: Any? = null)
}
