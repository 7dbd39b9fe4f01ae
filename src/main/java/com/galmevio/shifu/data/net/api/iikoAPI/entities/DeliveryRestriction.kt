package com.galmevio.shifu.data.net.api.iikoAPI.entities

/**
 * The organisation's delivery settings: how long a pickup order and a delivery take.
 */
class DeliveryRestriction {
    var defaultSelfServiceDurationInMinutes: Long = 0
    var deliveryDurationInMinutes: Long = 0
}
