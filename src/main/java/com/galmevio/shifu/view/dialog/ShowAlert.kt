package com.galmevio.shifu.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Plain alerts; the callback hears the user's answer.
 */
class ShowAlert(private val callback: AlertCallback?) {

    interface AlertCallback {
        fun onSuccess(mBoolean: Boolean)
    }

    /** A message with one OK button. */
    fun showAlertOk(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onSuccess(true) }
            .show()
    }
}
