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
}
