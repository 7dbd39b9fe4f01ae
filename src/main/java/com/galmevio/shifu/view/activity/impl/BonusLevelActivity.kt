/*
 * Shows BonusLevelFragment in a single fragment container.
 */
package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.fragment.impl.BonusLevelFragment

/**
 * Hosts the user's loyalty card: code, balance and bonus level.
 */
class BonusLevelActivity : LocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        // Added only when there is no saved state; a recreated activity gets its fragment back
        // from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fragment_container, BonusLevelFragment()).commit()
        }
    }
}
