package com.galmevio.shifu.view.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Plain alerts; the callback hears true for the positive button and false for the negative one.
 */
class ShowAlert(private val callback: AlertCallback?) {

    fun interface AlertCallback {
        fun onSuccess(mBoolean: Boolean)
    }

    fun showAlertOk(context: Context, message: String) {
        AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onSuccess(true) }
            .show()
    }

    fun showCustomAlert(context: Context, description: String) {
        showAlertOk(context, description)
    }

    /** An empty button text leaves that button out. */
    fun showCustomAlert(context: Context, description: String, positive: String, negative: String) {
        val builder = AlertDialog.Builder(context).setMessage(description)
        if (positive.isNotEmpty()) builder.setPositiveButton(positive) { _, _ -> callback?.onSuccess(true) }
        if (negative.isNotEmpty()) builder.setNegativeButton(negative) { _, _ -> callback?.onSuccess(false) }
        builder.show()
    }
}
