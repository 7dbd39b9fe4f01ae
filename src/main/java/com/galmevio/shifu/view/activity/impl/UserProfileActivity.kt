/*
 * Shows one fragment, built by the Kodein factory from Int to Fragment with the argument 5, inside
 * the contentContainer view of user_profile_activity.
 */
package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.github.salomonbrys.kodein.factory
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.view.activity.base.LocaleActivity

class UserProfileActivity : LocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.user_profile_activity)

        // The safe-call chain skips the add arguments when the manager is null, so this lazy
        // factory call runs only when the fragment is actually added.
        val profileFragment by lazy { KodeinX.kodein.factory<Int, Fragment>().invoke(5) }
        // A non-empty fragment list means the manager has already restored its fragments, for
        // example after recreation, so a null manager skips the add and no second copy appears.
        val fragmentManager: FragmentManager? = if (supportFragmentManager.fragments.size == 0) supportFragmentManager else null

        fragmentManager
                ?.beginTransaction()
                ?.add(R.id.contentContainer, profileFragment)
                ?.commit()
    }
}
