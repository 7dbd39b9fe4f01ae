package com.galmevio.shifu.extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

object FragmentExtensions {

    /**
     * Makes the toolbar the activity's action bar with an up arrow; the fragment gets
     * android.R.id.home in onOptionsItemSelected.
     */
    @JvmStatic
    fun showBackButton(fragment: Fragment, toolbar: Toolbar) {
        val activity = fragment.activity as? AppCompatActivity ?: return
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        fragment.setHasOptionsMenu(true)
    }

    @JvmName("showBackButtonOf")
    fun Fragment.showBackButton(toolbar: Toolbar) = showBackButton(this, toolbar)
}
