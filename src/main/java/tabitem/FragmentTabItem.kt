package tabitem

/**
 * A pager page given by its fragment class. The adapter creates the fragment from the class name
 * when the page is first shown.
 */
open class FragmentTabItem(clazz: Class<*>) {
    val fragmentClassName: String = clazz.name
}
