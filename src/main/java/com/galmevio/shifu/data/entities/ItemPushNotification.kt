package com.galmevio.shifu.data.entities

import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotification

/**
 * A notification of the list with whether the user has already seen it.
 */
class ItemPushNotification(val isRead: Boolean, val item: PushNotification)
