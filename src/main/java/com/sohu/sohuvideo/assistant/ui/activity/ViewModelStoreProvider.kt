/*
 * Function object that returns the activity's ViewModelStore, for APIs that take a store-producing
 * lambda.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * 提供 Activity 的 ViewModelStore。
 */
class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        // The store is looked up again on each invoke.
        return activity.viewModelStore
    }
}
