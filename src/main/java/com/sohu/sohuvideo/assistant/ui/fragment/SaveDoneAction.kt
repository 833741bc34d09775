/*
 * Function-typed callback that logs the current thread name and then dismisses the fragment's
 * loading dialog.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.util.Log

class SaveDoneAction(private val fragment: PaintFragment) : () -> Unit {
    override fun invoke() {
        Log.e(fragment.TAG, "note_save : THREAD=" + Thread.currentThread().name)
        fragment.dismissLoadingDialog()
    }
}
