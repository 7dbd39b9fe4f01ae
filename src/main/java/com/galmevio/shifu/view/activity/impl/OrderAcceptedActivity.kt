/*
 * Loads the order-accepted fragment from FragmentFactory into its container, without adding it to
 * the back stack. startMainActivity returns to the app's start.
 */
package com.galmevio.shifu.view.activity.impl

import android.content.Intent
import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory
import com.galmevio.shifu.view.fragment.impl.factory.FragmentId

/**
 * Hosts the order-accepted screen after checkout; leaving it goes back to the app's start.
 */
class OrderAcceptedActivity : LocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        FragmentFactory.instance.loadFragment(this, FragmentFactory.instance.createFragment(FragmentId.ORDER_ACCEPTED), R.id.container, false, null)
    }

    fun startMainActivity() {
        // Clearing the task drops this screen and everything beneath it, so Back cannot return to
        // the finished order.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
