/*
 * Shows one non-cancelable progress dialog over this fragment and removes it again.
 */
package com.galmevio.shifu.view.dialog.base

import com.galmevio.shifu.view.dialog.ProgressDialog

open class ProgressRxDialogFragment(resId: Int) : BaseRxDialogFragment(resId) {
    private var progressDialog: ProgressDialog? = null

    fun showProgress() {
        // A second call reuses the open dialog until hideProgress clears the field.
        progressDialog = progressDialog ?: ProgressDialog().apply {
            isCancelable = false
            show(parentFragmentManager, null)
        }
    }

    fun hideProgress() {
        progressDialog?.dismiss()
        progressDialog = null
    }
}
