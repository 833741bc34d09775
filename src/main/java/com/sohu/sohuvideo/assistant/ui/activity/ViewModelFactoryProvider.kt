/*
 * Function object that returns the activity's default ViewModel factory, for APIs that take a
 * factory-producing lambda.
 */
package com.sohu.sohuvideo.assistant.ui.activity

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * 提供 Activity 默认的 ViewModel Factory。
 */
class ViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The factory is read again on each call and never cached.
        return activity.defaultViewModelProviderFactory
    }
}
