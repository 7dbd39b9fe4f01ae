package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.fragment.impl.OrderReviewFragment

/**
 * Hosts the order review (the food and courier ratings); opened from the review reminder.
 */
class OrderReviewActivity : LocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, OrderReviewFragment()).commit()
        }
    }
}
