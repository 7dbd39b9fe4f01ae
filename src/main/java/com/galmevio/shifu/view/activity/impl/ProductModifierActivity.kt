/*
 * Opens the modifier screen for one product. Callers build the launch intent with newIntent, which
 * stores the product as an extra, and onCreate reads it back into a new ProductModifierFragment.
 */
package com.galmevio.shifu.view.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.domain.model.shifu.Product
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.fragment.impl.ProductModifierFragment

/**
 * Hosts the modifier choice for one product; the fragment sets RESULT_OK and finishes once the
 * product is in the basket.
 */
class ProductModifierActivity : LocaleActivity() {

    companion object {
        private const val EXTRA_PRODUCT = "product"

        fun newIntent(context: Context, product: Product): Intent =
            Intent(context, ProductModifierActivity::class.java).putExtra(EXTRA_PRODUCT, product)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_modifier)
        // Runs only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The !! throws if the activity was started without the product extra, so launch it
            // only through newIntent.
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, ProductModifierFragment.newInstance(intent.getParcelableExtra(EXTRA_PRODUCT)!!))
                .commit()
        }
    }
}
