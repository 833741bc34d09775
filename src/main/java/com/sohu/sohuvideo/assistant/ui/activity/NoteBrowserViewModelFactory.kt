package com.sohu.sohuvideo.assistant.ui.activity

import androidx.lifecycle.ViewModelProvider

/**
 * 为 NoteBrowserActivity 的 viewModel 提供 ViewModelProvider.Factory
 */
object NoteBrowserViewModelFactory : () -> ViewModelProvider.Factory {
    /**
     * 返回 NewInstanceFactory，通过无参构造函数创建 ViewModel
     */
    override fun invoke(): ViewModelProvider.Factory {
        // NewInstanceFactory needs a no-argument ViewModel constructor; other constructors fail at
        // runtime.
        return ViewModelProvider.NewInstanceFactory()
    }
}
