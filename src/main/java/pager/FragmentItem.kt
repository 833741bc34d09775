package pager

/**
 * 分页里的一页：按类名创建的 Fragment
 */
open class FragmentItem(clazz: Class<*>) {
    val fragmentClassName: String = clazz.name
}
