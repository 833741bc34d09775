package utils

import android.view.View

/**
 * 与当前值不同时才设置可见性，避免重复触发布局
 */
var View.visibilitySafely: Int
    get() = visibility
    set(value) {
        if (visibility != value) {
            visibility = value
        }
    }
