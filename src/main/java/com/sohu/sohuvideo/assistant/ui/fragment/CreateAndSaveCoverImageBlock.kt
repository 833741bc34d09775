/*
 * Calls the given block once, synchronously, from a suspending function.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

suspend fun createAndSaveCoverImageBlock(block: () -> Unit) {
    block()
}
