/*
 * Pairs a notifications-package PushNotification, not the stored dbObject one, with a read flag.
 */
package com.galmevio.shifu.data.entities

import com.galmevio.shifu.data.net.api.firebaseAPI.notifications.PushNotification

class ItemPushNotification(val isRead: Boolean, val item: PushNotification)
