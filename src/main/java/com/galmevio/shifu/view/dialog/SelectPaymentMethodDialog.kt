/*
 * Shows a bottom dialog with a non-cyclic wheel of localized payment method names and reports the
 * chosen method to a callback. The private constructor forces creation through newInstance, which
 * sets items and callback before onCreate builds the picker from them. The picker row index maps
 * back to the same index in items. Every dismissal also notifies the callback, including the one
 * that follows a selection.
 */
package com.galmevio.shifu.view.dialog

import android.content.Context
import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.customView.StringWheelPicker
import com.galmevio.shifu.view.dialog.base.BottomBaseDialog
import com.galmevio.shifu.view.utils.constants.PaymentMethods

class SelectPaymentMethodDialog private constructor(context: Context) : BottomBaseDialog(context) {
    /**
     * Holds the methods in picker row order, so a row index is also an index into this list.
     */
    private var items: List<PaymentMethods> = emptyList()
    /**
     * Nullable; when it is null, every notification is skipped.
     */
    private var callback: PaymentMethodListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val selectPaymentMethodsPicker = StringWheelPicker(context)
        selectPaymentMethodsPicker.setCyclic(false)
        selectPaymentMethodsPicker.setItems(items.map { convertPaymentMethodToString(context, it) })
        setView(selectPaymentMethodsPicker)

        // The OK handler calls onPaymentMethodSelected before dismiss(), so a selection is
        // reported first and onPaymentMethodDialogDismissed follows.
        setOnDismissListener { callback?.onPaymentMethodDialogDismissed() }
        setNegativeButton(android.R.string.cancel) { _, _ -> dismiss() }
        // With an empty list no OK button is added, so the picker position is never used to index
        // an empty list.
        if (items.isNotEmpty()) setPositiveButton(android.R.string.ok) { _, _ ->
            callback?.onPaymentMethodSelected(items[selectPaymentMethodsPicker.currentItemPosition])
            dismiss()
        }
    }


    interface PaymentMethodListener {
        fun onPaymentMethodSelected(paymentMethod: PaymentMethods)
        fun onPaymentMethodDialogDismissed()
    }

    companion object {

        @JvmStatic
        fun convertPaymentMethodToString(context: Context, paymentMethod: PaymentMethods): String{
            // The when is used as an expression over the enum, so adding a PaymentMethods value
            // without a branch stops compilation.
            return when(paymentMethod){
                PaymentMethods.CARD -> context.getString(R.string.card_only)
                PaymentMethods.CASH -> context.getString(R.string.in_cash)
                PaymentMethods.CASH_OR_CARD -> context.getString(R.string.cash_or_card_only)
                PaymentMethods.CARD_AT_POINT -> context.getString(R.string.payment_card_at_pickup_point)
                PaymentMethods.CARD_FOR_COURIER -> context.getString(R.string.card_courier)
                PaymentMethods.GOOGLE_PAY -> context.getString(R.string.payment_google_pay)
            }
        }

        @Suppress("FunctionName")
        @JvmStatic
        fun newInstance(context: Context, items: List<PaymentMethods>, callback: PaymentMethodListener): SelectPaymentMethodDialog {
            // Fields are set inside apply on the new instance, before the dialog is shown and
            // onCreate reads them.
            return SelectPaymentMethodDialog(context).apply {
                this.items = items
                this.callback = callback
            }
        }
    }
}
