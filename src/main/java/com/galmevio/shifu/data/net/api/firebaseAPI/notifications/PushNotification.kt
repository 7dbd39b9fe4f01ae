/*
 * Plain record of one push notification's id, timestamp, order, title and message.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.notifications

data class PushNotification(
    val id: String,
    val date: Long,
    val order: Int,
    val title: String,
    val message: String
)
