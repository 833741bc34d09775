/*
 * Animator listener that sets the given RecyclerView to GONE when an animation ends; its start,
 * cancel and repeat callbacks do nothing.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import android.animation.Animator
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HideOnAnimationEndListener(private val view: RecyclerView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationEnd(animation: Animator?) {
        view.visibility = View.GONE
    }

    /**
     * Empty, but Animator.cancel() still calls onAnimationEnd afterwards, so a cancelled animation
     * also hides the list.
     */
    override fun onAnimationCancel(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }
}
