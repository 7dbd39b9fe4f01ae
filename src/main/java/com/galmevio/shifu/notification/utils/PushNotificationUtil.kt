package com.galmevio.shifu.notification.utils

import android.os.Bundle
import com.galmevio.shifu.view.utils.TextHelper

/**
 * Reads the data of a tapped push notification from the launcher intent's extras.
 */
object PushNotificationUtil {
    private const val PRODUCT_ID = "product_id"
    private const val ACTION = "action"
    private const val MESSAGE_ID = "google.message_id"
    private const val FROM = "from"

    /** A product to open once the catalogue has loaded. */
    @JvmField
    var productId: String? = null

    /** The notification list is to open once the catalogue has loaded. */
    @JvmField
    var openPushNotificationList: Boolean = false

    @JvmStatic
    fun checkIsProductNotification(extras: Bundle?): Boolean = extras?.getString(PRODUCT_ID) != null

    @JvmStatic
    fun checkIsFirebaseNotification(extras: Bundle?): Boolean = extras?.getString(MESSAGE_ID) != null

    @JvmStatic
    fun checkIsActionNotification(extras: Bundle?): Boolean = extras?.getString(ACTION) != null

    /**
     * A message sent to the user's own topic, "/topics/<phone>".
     */
    @JvmStatic
    fun checkIsFirebaseNotificationOnlyForMe(extras: Bundle?, userNumber: String): Boolean =
        userNumber.isNotEmpty() && extras?.getString(FROM) == "/topics/" + TextHelper.formatPhoneNumber(userNumber)

    @JvmStatic
    fun getProductId(extras: Bundle): String = extras.getString(PRODUCT_ID, "")

    /**
     * Drops the notification's keys, so that a recreated activity does not handle them again.
     */
    @JvmStatic
    fun cleanBundle(extras: Bundle?) {
        extras?.run { listOf(PRODUCT_ID, ACTION, MESSAGE_ID, FROM).forEach { remove(it) } }
    }
}
