package tabitem

import pager.FragmentItem

/**
 * 带标签的分页项
 */
open class FragmentTabItem(clazz: Class<*>) : FragmentItem(clazz)
