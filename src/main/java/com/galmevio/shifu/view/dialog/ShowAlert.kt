package com.galmevio.shifu.view.dialog

import android.content.Context
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog

/**
 * A message with an OK button; the callback hears true on OK.
 */
class ShowAlert(private val callback: AlertCallback?) {

    interface AlertCallback {
        fun onSuccess(mBoolean: Boolean)
    }

    fun showAlertOk(context: Context, message: String) {
        BottomBaseDialog(context).apply {
            setMessage(message)
            setPositiveButton(android.R.string.ok) { _, _ -> callback?.onSuccess(true) }
        }.show()
    }

    /** A yes/no question; the callback hears true for yes, false for no. */
    fun showCustomAlert(context: Context, title: String, yes: String, no: String) {
        BottomBaseDialog(context).apply {
            setTitle(title)
            setPositiveButton(yes) { _, _ -> callback?.onSuccess(true) }
            setNegativeButton(no) { _, _ -> callback?.onSuccess(false) }
        }.show()
    }
}
