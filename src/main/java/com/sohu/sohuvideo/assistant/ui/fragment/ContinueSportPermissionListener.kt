/*
 * Callback used by the continue-sport dialog's permission check: once permission is granted it
 * closes that dialog and resumes the stored sport, and each of its three outcomes clears the
 * fragment's pending listener.
 */
package com.sohu.sohuvideo.assistant.ui.fragment

import com.sohu.sohuvideo.assistant.ui.dialog.CommonConfirmDialog

class ContinueSportPermissionListener(private val dialog: CommonConfirmDialog, val fragment: LiveSportsCollectFragment): LiveSportsCollectFragment.PermissionListener {

    override fun onPermissionGranted() {
        dialog.dismiss()
        fragment.continueSport()
        fragment.permissionListener = null
    }

    override fun onPermissionDenied() {
        fragment.permissionListener = null
    }

    override fun onPermissionRejected() {
        fragment.permissionListener = null
    }
}
