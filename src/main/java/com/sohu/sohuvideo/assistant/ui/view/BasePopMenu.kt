/*
 * Base PopupWindow menu whose subclasses supply the LinearLayout that holds the item views.
 * setMenu builds one view per PopMenuItem, so index i in menuList matches child i of
 * menuContainer. refreshTextBold, setItemText and setItemVisibility all depend on that index
 * match. A click records the item's id as currentSelectedId, bolds it if enabled, and then
 * notifies onMenuClick.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.sohu.sohuvideo.assistant.R
import extension.setCompoundIcon

/**
 * 一个基础的弹出菜单View
 */
abstract class BasePopMenu(val context: Context, val width: Int? = null) : PopupWindow(context) {

    /** 开启选中的文本加粗 */
    var enableSelectBold: Boolean = false

    // 子View的容器
    abstract val menuContainer: LinearLayout

    // 点击回调
    var onMenuClick: OnMenuClickListener? = null

    // 菜单项的集合
    private val menuList = mutableListOf<PopMenuItem>()

    // 当前项的Id
    var currentSelectedId: Int = Int.MIN_VALUE
        /**
         * It changes only through an item click, setMenu or setSelectItem. Int.MIN_VALUE means no
         * item is selected.
         */
        private set

    /**
     * Only the child whose item id equals currentSelectedId is bold; every other child is reset to
     * normal. Indices past childCount, and children that are not TextViews, are skipped.
     */
    private fun refreshTextBold() {
        val itemCount = menuContainer.childCount
        menuList.forEachIndexed { index, item ->
            if (index in 0 until itemCount) {
                (menuContainer.getChildAt(index) as? TextView)?.let { main ->
                    setTextBold(main, item.menuId == currentSelectedId)
                }
            }
        }
    }

    private fun setTextBold(textView: TextView, isBold: Boolean) {
        if (isBold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            textView.setTypeface(Typeface.DEFAULT)
        }
    }

    /**
     * Subclasses may override this method. If an override returns something other than a TextView,
     * bolding and setItemText's text update do nothing for it, and it must set up its own click
     * handling.
     */
    open fun createItemView(menu: PopMenuItem): View {
        return TextView(context).apply {
            setItemStyle(this)
            text = menu.title
            textSize = menu.textSize
            setTextColor(menu.textColor)
            menu.iconResId?.let {
                setCompoundIcon(it)
            }
            visibility = menu.visibility
            // The selection is stored before the bold refresh and the callback, so the listener
            // already sees the new currentSelectedId.
            setOnClickListener {
                this@BasePopMenu.currentSelectedId = menu.menuId
                if (enableSelectBold) {
                    refreshTextBold()
                }
                onMenuClick?.onItemClick(this@BasePopMenu, menu)
            }
        }
    }

    open fun setItemStyle(textView: TextView) {
        textView.gravity = Gravity.CENTER
    }

    fun setItemText(itemId: Int, title: String?) {
        // An unknown id gives index -1 and fails the range check, so nothing changes. With
        // duplicate ids, only the first match is updated.
        val index = menuList.indexOfFirst { it.menuId == itemId }
        if (index in 0 until menuContainer.childCount) {
            menuList.getOrNull(index)?.let {
                it.title = title
            }
            (menuContainer.getChildAt(index) as? TextView)?.let {
                it.text = title
            }
        }
    }

    fun setItemVisibility(itemId: Int, visibility: Int) {
        val index = menuList.indexOfFirst { it.menuId == itemId }
        if (index in 0 until menuContainer.childCount) {
            menuList.getOrNull(index)?.let {
                it.visibility = visibility
            }
            // Unlike setItemText, this applies to any child View type, not only TextViews.
            menuContainer.getChildAt(index).let {
                it.visibility = visibility
            }
        }
    }

    /**
     * 传入子项列表
     */
    fun setMenu(menuItemList: List<PopMenuItem>) {
        // This height is used for items whose own height is null.
        val defHeight = context.resources.getDimensionPixelSize(R.dimen.note_popmenu_item_height)

        if (width != null) {
            menuContainer.layoutParams.width = width
        }
        menuList.clear()
        menuList.addAll(menuItemList)
        // Old views are removed first, so a repeated call replaces the menu instead of appending
        // to it.
        menuContainer.removeAllViews()
        menuList.forEach {
            val itemHeight = it.height ?: defHeight
            menuContainer.addView(
                createItemView(it),
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
            )
        }
        // Each setMenu resets the selection to the first item, or to Int.MIN_VALUE for an empty
        // list. Call setSelectItem afterwards to select a different item.
        currentSelectedId = menuItemList.getOrNull(0)?.menuId ?: Int.MIN_VALUE
        if (enableSelectBold) {
            refreshTextBold()
        }
    }

    /**
     * This does not call onMenuClick. An id that matches no item leaves every item normal weight.
     */
    fun setSelectItem(currentSelectedId: Int) {
        this.currentSelectedId = currentSelectedId
        if (enableSelectBold) {
            refreshTextBold()
        }
    }

    /**
     * These values are read only when createItemView builds the view. Title and visibility can be
     * changed later through setItemText and setItemVisibility. Changes to the other fields take
     * effect only on the next setMenu.
     */
    class PopMenuItem(
        val menuId: Int,
        var title: String?,
    ) {
        var iconResId: Int? = null
        var textSize: Float = 15f
        var textColor: Int = Color.parseColor("#FF1A1A1A")
        var visibility: Int = View.VISIBLE
        var height: Int? = null
    }

    interface OnMenuClickListener {
        fun onItemClick(popMenu: BasePopMenu, item: PopMenuItem)
    }
}
