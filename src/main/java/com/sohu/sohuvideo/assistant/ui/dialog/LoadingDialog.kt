/*
 * Loading dialog that starts the icon's startRotate animation on every show and can show a
 * message.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.content.Context
import android.view.View
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.DialogLoadingBinding

class LoadingDialog(context: Context) : CommonBaseDialog(context, R.style.DialogCommon) {
    private val viewBinding = DialogLoadingBinding.inflate(layoutInflater)

    init {
        setContentView(viewBinding.root)
    }

    fun show(msg: String?) {
        viewBinding.messageText.apply {
            // A null msg hides the text view. Calling show() directly keeps the previous message
            // state.
            visibility = msg?.let {
                text = it
                View.VISIBLE
            } ?: View.GONE
        }
        show()
    }

    override fun show() {
        viewBinding.loadingIcon.startRotate()
        super.show()
    }
}
