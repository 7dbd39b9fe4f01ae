package com.galmevio.shifu.view.activity.impl

import androidx.appcompat.app.AppCompatActivity
import com.galmevio.shifu.view.activity.base.BaseActivity

/**
 * Checkout. Its screen (OrderingActivity_ViewBinding, OrderingActivityPresenter) is not in the
 * build yet; the checkout issue brings it in here.
 */
class OrderingActivity : BaseActivity(AppCompatActivity()) {
    override fun setupUi() {}
}
