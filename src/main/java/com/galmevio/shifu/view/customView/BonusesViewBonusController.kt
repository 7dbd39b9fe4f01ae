/*
 * Finds the row's three views once under root and offers small setters. visibility reads and
 * writes only the container, so hiding it hides the title and the amount together.
 */
package com.galmevio.shifu.view.customView

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.galmevio.shifu.R

/**
 * The discount or bonuses row of the basket (bonuses_container with bonuses_title and
 * bonuses_amount).
 */
class BonusesViewBonusController(root: View) {
    private val container: View = root.findViewById(R.id.bonuses_container)
    private val title: TextView = root.findViewById(R.id.bonuses_title)
    private val amount: TextView = root.findViewById(R.id.bonuses_amount)

    var visibility: Int
        get() = container.visibility
        set(value) {
            container.visibility = value
        }

    fun setGravityEnd() {
        // Aligns the amount text to the end of its own view.
        amount.gravity = Gravity.END
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    fun setAmount(text: String) {
        amount.text = text
    }
}
