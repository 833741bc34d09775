/*
 * Contract for one item of a single-selection group: group link plus checked state.
 */
package com.sohu.sohuvideo.assistant.ui.view

interface SingleSelectUi {
    fun setGroup(group: SingleSelectUiGroup?)

    fun getGroup(): SingleSelectUiGroup?

    fun isCheck(): Boolean

    fun setCheck(checked: Boolean, force: Boolean)

}
