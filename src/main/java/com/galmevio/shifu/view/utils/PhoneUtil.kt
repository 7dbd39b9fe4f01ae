package com.galmevio.shifu.view.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object PhoneUtil {

    /**
     * Opens the dialler with the number filled in; the user places the call.
     */
    @JvmStatic
    fun callNumber(activity: Activity, number: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
    }
}
