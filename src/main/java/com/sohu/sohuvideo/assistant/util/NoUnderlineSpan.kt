/*
 * Draws spanned text in the paint's link color while turning the underline off.
 */
package com.sohu.sohuvideo.assistant.util

import android.text.TextPaint
import android.text.style.UnderlineSpan

class NoUnderlineSpan : UnderlineSpan() {
    override fun updateDrawState(ds: TextPaint) {
        ds.apply {
            color = linkColor
            isUnderlineText = false
        }
    }
}
