package com.galmevio.shifu.view.activity.impl

import android.os.Bundle
import com.galmevio.shifu.R
import com.galmevio.shifu.view.activity.base.BaseActivity
import com.galmevio.shifu.view.fragment.impl.factory.FragmentFactory
import com.galmevio.shifu.view.fragment.impl.factory.FragmentId
import androidx.appcompat.app.AppCompatActivity

/**
 * The list of push notifications, opened from a tapped notification.
 */
class PushNotificationActivity : BaseActivity(AppCompatActivity()) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        setupUi()
    }

    override fun setupUi() {
        showFragment(this, FragmentFactory.instance.createFragment(FragmentId.PUSH_NOTIFICATION_FRAGMENT), R.id.container, null, false)
    }
}
