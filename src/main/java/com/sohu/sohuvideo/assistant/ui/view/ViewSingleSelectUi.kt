/*
 * Adapts a plain View to SingleSelectUi, keeping group and checked state locally and redrawing the
 * view whenever the state changes.
 */
package com.sohu.sohuvideo.assistant.ui.view

import android.view.View

internal class ViewSingleSelectUi(private val view: View) : SingleSelectUi {
    private var group: SingleSelectUiGroup? = null
    var checked = false

    override fun getGroup(): SingleSelectUiGroup? = group

    override fun setGroup(group: SingleSelectUiGroup?) {
        this.group = group
    }

    override fun isCheck(): Boolean {
        return checked
    }

    override fun setCheck(checked: Boolean, force: Boolean) {
        if (this.checked != checked) {
            this.checked = checked
            view.invalidate()
            // A non-forced change also fires the view's click handling. Setting the current state
            // again does nothing.
            if (!force) view.performClick()
        }
    }


}
