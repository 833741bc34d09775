/*
 * Callback a dialog view invokes when it asks to be closed.
 */
package com.sohu.sohuvideo.assistant.ui.view

public interface DialogCloseListener {
    public fun onClose();
}
