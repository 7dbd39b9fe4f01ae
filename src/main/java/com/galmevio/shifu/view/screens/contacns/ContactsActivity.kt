/*
 * Shows one screen inside the activity layout, taking a fragment from the Kodein Int-to-Fragment
 * factory and installing it in the fragment container as the base fragment.
 */
package com.galmevio.shifu.view.screens.contacns

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.github.salomonbrys.kodein.factory
import com.galmevio.shifu.R
import com.galmevio.shifu.di.KodeinX
import com.galmevio.shifu.extensions.ActivityExtensions.setBaseFragment
import com.galmevio.shifu.view.activity.base.LocaleActivity

class ContactsActivity : LocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contacts)

        // The factory argument selects which screen fragment Kodein builds
        val fragment by lazy { KodeinX.kodein.factory<Int, Fragment>().invoke(40) }
        // The lazy fragment is only built here, when setBaseFragment first reads it;
        // setContentView must run before this so that fragmentContainer exists.
        setBaseFragment(R.id.fragmentContainer, fragment)
    }
}
