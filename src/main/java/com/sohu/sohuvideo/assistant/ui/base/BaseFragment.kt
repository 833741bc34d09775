/*
 * Base for fragments that share a loading dialog and a permission helper fragment. The dialog is
 * built on first use and then reused, so show and dismiss act on the same instance. The permission
 * helper comes from the host activity when it is a BaseActivity, and otherwise from a tagged child
 * fragment.
 */
package com.sohu.sohuvideo.assistant.ui.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.sohu.sohuvideo.assistant.system.permission.PermissionFragment
import com.sohu.sohuvideo.assistant.ui.dialog.LoadingDialog

abstract class BaseFragment: Fragment() {

    private var loadingDialog: LoadingDialog? = null

    private val TAG = "BaseFragment"

    /**
     * Builds the dialog only once and needs an attached fragment for requireContext. It can't be
     * cancelled by back or by outside taps, so only dismissLoadingDialog closes it.
     */
    private fun getLoadingDialog(): LoadingDialog {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.setCancelable(false)
            loadingDialog?.setCanceledOnTouchOutside(false)
        }
        return loadingDialog!!
    }

    fun dismissLoadingDialog(){
        if(isLoadShowing()){
            getLoadingDialog().dismiss()
        }
    }

    val permissionFragment: PermissionFragment
        get() {
            val activity: FragmentActivity? = activity
            if (activity is BaseActivity) {
                return activity.permissionFragment
            }
            // A fragment that holds the tag but isn't a PermissionFragment is removed and
            // replaced. commitNowAllowingStateLoss attaches the new one before it is returned,
            // even after state is saved.
            val fragment = childFragmentManager
                    .findFragmentByTag("permissionFrg")
            if (fragment is PermissionFragment) {
                return fragment
            }
            var fragment1 = PermissionFragment()
            var transaction = childFragmentManager.beginTransaction()
            if (fragment != null) {
                transaction.remove(fragment)
            }
            transaction.add(fragment1, "permissionFrg")
            transaction.commitNowAllowingStateLoss()
            return fragment1
        }

    fun isLoadShowing(): Boolean {
        return loadingDialog != null && loadingDialog!!.isShowing
    }

    fun showLoadingDialog() {
        getLoadingDialog().show()
    }
}
