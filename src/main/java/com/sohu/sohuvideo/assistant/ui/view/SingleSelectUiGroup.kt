/*
 * Turns a list of SingleSelectUi members into one single-choice set. Adding a member links it back
 * to this group and, if it is a View, makes the group its click listener. A click goes to
 * setSelected, which checks the clicked member, unchecks every other one and reports the change to
 * the listener. Removing or clearing a member undoes both links. The visibility helpers affect
 * only members that are Views.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.view.View

/**
 * 关联一组单选的view
 */
class SingleSelectUiGroup : View.OnClickListener {

    fun interface OnSelectChangedListener {
        fun onSelectChanged(previous: View?, current: View)
    }

    private var onSelectChangedListener: OnSelectChangedListener? = null

    fun setOnSelectChangedListener(listener: OnSelectChangedListener?) {
        onSelectChangedListener = listener
    }

    private val views = ArrayList<SingleSelectUi>()
    private var selectedView: View? = null

    fun addSingleSelectUi(view: SingleSelectUi) {
        // Adding a member that is already present does nothing, so it is never linked twice.
        if (!views.contains(view)) {
            views.add(view)
            view.setGroup(this)
            (view as? View)?.setOnClickListener(this)
        }
    }

    /**
     * 清除 view之间的联系
     */
    fun clearViews() {
        val iterator = views.iterator()
        while (iterator.hasNext()) {
            val ui = iterator.next()
            (ui as? View)?.setOnClickListener(null)
            ui.setGroup(null)
            // Removing through the iterator lets the list shrink while it is being looped over
            // without a ConcurrentModificationException.
            iterator.remove()
        }
    }

    override fun onClick(v: View) {
        setSelected(v)
    }

    fun removeSingleSelectUi(view: SingleSelectUi): Boolean {
        val status = views.remove(view)
        if (status) {
            (view as? View)?.setOnClickListener(null)
            view.setGroup(null)
        }
        return status
    }

    fun setGone() {
        views.forEach { ui ->
            (ui as? View)?.let {
                it.visibility = View.GONE
            }
        }
    }

    fun setInVisible() {
        views.forEach { ui ->
            (ui as? View)?.let {
                it.visibility = View.INVISIBLE
            }
        }
    }

    @JvmOverloads
    fun setSelected(v: View, fromUser: Boolean = true) {
        views.forEach { ui ->
            val selected = (ui == v)
            ui.setCheck(selected, true)
            if (selected) {
                val previous = selectedView
                // Selecting the view that is already selected gives no callback. On the first
                // selection, previous is null. With fromUser false, selectedView still changes but
                // the listener is not told.
                if (v != selectedView) {// 选中有变化时回调
                    selectedView = v
                    if (fromUser) {
                        onSelectChangedListener?.onSelectChanged(previous, v)
                    }
                }
            }
        }
    }

    /**
     * 清除联系，并修改
     */
    fun setSingleSelectUi(vararg views: SingleSelectUi) {
        // Every old member is unlinked first, so the group ends up holding exactly the given
        // members, with duplicates skipped.
        clearViews()
        views.forEach {
            addSingleSelectUi(it)
        }
    }

    fun setVisible() {
        views.forEach { ui ->
            (ui as? View)?.let {
                it.visibility = View.VISIBLE
            }
        }
    }
}
