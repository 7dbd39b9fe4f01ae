/*
 * Mutable row model for stored notifications, with its column names. id and notificationTime start
 * at 0, isNew starts false, and both strings start null.
 */
package com.galmevio.shifu.data.dbSQL.dbObject

/**
 * A stored push notification (table of DBHelper's migration 2-3).
 */
class PushNotification {
    var id: Int = 0
    var isNew: Boolean = false
    var messageId: String? = null
    var notificationBody: String? = null
    var notificationTime: Long = 0

    companion object {
        const val TABLE_NAME = "PushNotification"
        const val COL_ID = "id"
        const val COL_IS_NEW = "isNew"
        const val COL_MESSAGE_ID = "messageId"
        const val COL_NOTIFICATION_BODY = "notificationBody"
        const val COL_NOTIFICATION_TIME = "notificationTime"
    }
}
