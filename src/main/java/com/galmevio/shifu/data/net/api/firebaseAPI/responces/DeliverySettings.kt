/*
 * Holds mutable delivery settings: flags, zones, a time interval, conditions text and an item id.
 * Every var starts as null or false. deliveryToDoorByCourier is a val, so it cannot be reassigned.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

class DeliverySettings(){
    var isShowDeliveryInfo: Boolean? = null
    var isShowPlacedOrderDeliveryInfo: Boolean? = null
    var deliveryZone: List<DeliveryZone>? = null
    /**
     * Unlike the nullable flags above it, this starts as false rather than null.
     */
    var isDeliveryZoneAutoSelectEnable: Boolean? = false
    var autoDeliveryZonePrice = false
    var iikoDeliveryDurationInMinutes = false
    var isAddCoordinatesToAddress = false
    var isPosterAddressToOrder = false
    var isChooseAddressOnMap = false
    var orderTimeIntervalDelivery: Int? = null
    val deliveryToDoorByCourier = DeliveryToDoorByCourier()
    var fastOperatorOrderPayStateZero = false
    var deliveryConditions: String? = null
    var checkMinSumForDelivery = false
    var freeDeliveryItemId: String? = null
    var isForbidOrderSentToStreetOutOfDeliveryEnabled = false
    var isUseAddressAutocomplete = false
}
