/*
 * Shows the push notification screen by inflating its layout; no fragment is added in code here.
 */
package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.LocaleActivity

/**
 * Hosts the list of push notifications.
 */
class PushNotificationActivity : LocaleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_push_notification)
    }
}
