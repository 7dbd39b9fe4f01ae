/*
 * Hosts the promotion details screen by setting a data-binding layout, installing its toolbar as
 * the action bar with a left-arrow up indicator, and turning the up button into back navigation.
 */
package com.galmevio.shifu.view.screens.promotions.details

import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import com.galmevio.shifu.R
import com.galmevio.shifu.databinding.ActivityPtomotionDetailsBinding
import com.galmevio.shifu.view.activity.base.LocaleActivity

class PromotionDetailsActivity : LocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<ActivityPtomotionDetailsBinding>(
            this,
            R.layout.activity_ptomotion_details
        )

        // The toolbar must become the action bar before supportActionBar is non-null for the two
        // calls below.
        setSupportActionBar(binding.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_left)

        setContentView(binding.root)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // android.R.id.home is the up button, so tapping the arrow behaves like pressing back.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }
}
