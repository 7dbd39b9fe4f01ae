package com.galmevio.shifu.view.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog

/**
 * A yes/no question; the callback gets true for yes.
 */
class ShowAlert(private val callback: AlertCallback?) {

    fun interface AlertCallback {
        fun onSuccess(mBoolean: Boolean)
    }

    fun showCustomAlert(activity: Activity, title: String, yes: String, no: String) {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setPositiveButton(yes) { _, _ -> callback?.onSuccess(true) }
            .setNegativeButton(no) { _, _ -> callback?.onSuccess(false) }
            .show()
    }
}
