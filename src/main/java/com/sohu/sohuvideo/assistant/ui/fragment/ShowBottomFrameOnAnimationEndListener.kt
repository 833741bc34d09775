/*
 * When an animation ends, hides the given FrameLayout and shows the binding's bottomFrame in its
 * place; the start, cancel and repeat callbacks do nothing.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.animation.Animator
import android.view.View
import android.widget.FrameLayout
import com.sohu.sohuvideo.assistant.databinding.FrgPaintBinding

class ShowBottomFrameOnAnimationEndListener(private val layout: FrameLayout, private val binding: FrgPaintBinding) :
    Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        layout.visibility = View.GONE
        binding.bottomFrame.visibility = View.VISIBLE
    }

    /**
     * Empty, but Animator.cancel() is followed by onAnimationEnd, so a cancelled animation still
     * performs the swap.
     */
    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
