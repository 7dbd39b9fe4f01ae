package com.galmevio.shifu.data.room.entities

/**
 * The newest notification id a city's user has seen.
 */
data class LastNotificationIdEntity(val cityId: String, val lastNotificationId: String)
