/*
 * Draws the promo code row from an EnablePromoCodeInputEvent. A null event counts as no code, no
 * progress and no error. The event decides whether the field can be edited, whether the progress
 * and error views show, and whether the button applies or deletes a code. Button clicks go to the
 * EventManager singleton.
 */
package com.galmevio.shifu.view.adapter.viewHolder

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galmevio.shifu.R
import com.galmevio.shifu.view.event_manager.EventManager
import com.galmevio.shifu.view.event_manager.callback.EnablePromoCodeInputEvent

/**
 * The basket's promo code row: type a code and apply it, or delete the active one.
 */
class PromoCodeInputViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val input: EditText = itemView.findViewById(R.id.et_promo_code)
    private val button: Button = itemView.findViewById(R.id.btn_apply_promo_code)
    private val progress: ProgressBar = itemView.findViewById(R.id.promo_code_progress)
    private val error: TextView = itemView.findViewById(R.id.tv_promo_code_error)

    fun bind(event: EnablePromoCodeInputEvent?) {
        val activated = event?.promoCodeActivated == true
        // The text is replaced only when it differs, so a rebind with the same code keeps the
        // user's cursor. With no current code, a non-empty field is cleared.
        if (input.text.toString() != (event?.currentPromoCode ?: "")) input.setText(event?.currentPromoCode)
        // Editing is locked while a code is active or a request is running.
        input.isEnabled = !activated && event?.progress != true
        progress.visibility = if (event?.progress == true) View.VISIBLE else View.GONE
        error.visibility = if (event?.error == true) View.VISIBLE else View.GONE
        button.setText(if (activated) R.string.basket_promo_code_delete else R.string.basket_promo_code_apply)
        // The click uses activated as it was at this bind. Blank input sends nothing, and the code
        // is trimmed before it is sent.
        button.setOnClickListener {
            if (activated) {
                EventManager.instance.btnDeletePromoCodeClick()
            } else if (input.text.isNotBlank()) {
                EventManager.instance.btnApplyPromoCodeClick(input.text.toString().trim())
            }
        }
    }
}
