/*
 * Shows the invite-friend screen from a static layout, with a toolbar action bar whose left-arrow
 * up button performs back navigation.
 */
package com.galmevio.shifu.view.screens.referral

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity

class InviteFriendActivity : LocaleActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_friend)

        // The toolbar id is taken from another package's R class, not this app's R, and must match
        // a view in activity_invite_friend.
        val toolbar = findViewById<Toolbar>(com.ithinkers.konteynerbeer.R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.arrow_left)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home id is the up arrow, so it acts like back before the superclass still handles
        // the item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item);
    }
}
