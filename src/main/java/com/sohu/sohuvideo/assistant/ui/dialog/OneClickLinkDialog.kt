/*
 * Shows a transparent-styled dialog with the signed-in account's avatar and nickname, sized to 45%
 * of the real screen width. Both buttons route through the dialog's own onClick. The first button
 * only closes the dialog. The second closes it and then forwards the click to the optional
 * listener given at construction.
 */
package com.sohu.sohuvideo.assistant.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.bumptech.glide.Glide
import com.sohu.sohuvideo.assistant.R
import com.sohu.sohuvideo.assistant.databinding.DialogOneClickLinkBinding
import com.sohu.sohuvideo.assistant.system.UserInfoManager
import app.log.DisplayUtils

class OneClickLinkDialog(context: Context, private var onLinkClickListener: View.OnClickListener? = null) :
    Dialog(context, R.style.ZDialogTransparent), View.OnClickListener {

    private val viewBinging = DialogOneClickLinkBinding.inflate(layoutInflater)

    init {
        setContentView(viewBinging.root)
        viewBinging.apply {
            secondButton.setOnClickListener(this@OneClickLinkDialog)
            firstButton.setOnClickListener(this@OneClickLinkDialog)
        }

        val realWidth = DisplayUtils.getRealWidth(context)
        // Example: a real width of 1920 px gives a dialog width of 864 px. If the window is null
        // the size is left unchanged.
        window?.attributes?.width = (realWidth * 0.45f).toInt()

        // With no account, the image and message keep whatever the layout defines.
        UserInfoManager.getUserInfo().account?.let {
            Glide.with(viewBinging.image).load(it.smallPhoto).circleCrop().into(viewBinging.image)
            viewBinging.messageText.text = it.nickName
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.first_button -> dismiss()
            // The dialog is dismissed before the listener runs. The listener receives the button
            // view itself.
            R.id.second_button -> {
                dismiss()
                onLinkClickListener?.onClick(view)
            }
        }
    }
}
