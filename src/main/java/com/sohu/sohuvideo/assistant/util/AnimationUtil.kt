/*
 * Slides a view down out of place by its own height, or up back into place, using 400 ms view
 * animations that keep their end frame. Only the downward slide reports its end, through an
 * optional listener.
 */
package com.sohu.sohuvideo.assistant.util

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

object AnimationUtil {

    fun slideToDown(view: View, listener: OnFinishListener?) {
        // Y runs from 0 to 1.0 of the view's own height, so a 200 px tall view ends drawn 200 px
        // lower, while X stays put.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f
        )

        animation.apply {
            duration = 400
            isFillEnabled = true
            // fillAfter keeps the shifted drawing after the animation ends, but the view's layout
            // position and touch area stay unchanged.
            fillAfter = true
        }

        view.startAnimation(animation)

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                // Only the end event is forwarded, and a null listener means nobody is told.
                listener?.onFinish()
            }

            override fun onAnimationStart(animation: Animation) {
            }
        })
    }

    fun slideUp(view: View) {
        // Starts one full own height below and ends at 0, reversing slideToDown's motion.
        val animation = TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f
        )

        animation.apply {
            duration = 400
            isFillEnabled = true
            fillAfter = true
        }

        view.startAnimation(animation)
    }

    interface OnFinishListener {
        fun onFinish()
    }
}
