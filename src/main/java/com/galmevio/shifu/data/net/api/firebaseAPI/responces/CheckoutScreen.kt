/*
 * Describes the checkout options: payment, pickup and delivery modes, ordering time intervals,
 * street validation, bonus and card blocking by category or product, and the tip and delivery
 * sub-settings. The nullable Booleans stay null when no value is set, while fields with
 * initializers keep their defaults. The Gson SerializedName annotation shows that the object is
 * filled from JSON.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import com.google.gson.annotations.SerializedName

class CheckoutScreen {
    /**
     * Names the Java getter getIsSaveAddresses instead of the default isSaveAddresses.
     */
    @get:JvmName("getIsSaveAddresses")
    var isSaveAddresses: Boolean? = null

    var isAdditionalAddressFieldsEnabled: Boolean? = null

    var isCallMeCheckBoxEnabled: Boolean? = null

    var isCashAvailable: Boolean? = null

    var isCashForDeliveryAvailable: Boolean? = null

    var isPickupAvailable: Boolean? = null

    var isDeliveryAvailable: Boolean? = null

    var isNumberOfSticksEnabled: Boolean? = null

    var isNumberTrainingSticksEnabled: Boolean? = null

    var isReservationTableEnabled: Boolean? = null

    /**
     * Вид оплаты "Картой"
     */
    var isCardAvailable: Boolean? = null

    /**
     * Вид оплаты "Картой курьеру"
     */
    var isCardTerminalCourierAvailable: Boolean? = null

    var cashOrCardForPickup: Boolean? = null

    var orderForFutureDaysAllowed: Int? = null

    var orderTimeIntervalPickup: Int? = null

    var orderTimeIntervalDelivery: Int? = null

    var isPointVisibleAfterSelecting: Boolean? = null

    var isOrderAutoTimeEnabled: Boolean? = null

    /**
     * The value can come from any of three JSON keys: isCheckStreetRequired, checkStreet or
     * isCheckStreet.
     */
    @SerializedName(value = "isCheckStreetRequired", alternate = ["checkStreet", "isCheckStreet"])
    var isCheckStreetRequired: Boolean? = null

    var pickupDiscountDescription: HashMap<String, String>? = null

    var deliveryDiscountDescription: HashMap<String, String>? = null

    var orderBelowLimitAvailableToOrderWithPhone: Boolean? = null

    var hideCardPaymentForCategoriesId: List<String>? = null

    /**
     * Defaults to an empty list, so callers can iterate over it without a null check, unlike
     * hideCardPaymentForCategoriesId.
     */
    var hideBonusPaymentForCategoriesId: List<String> = emptyList()

    var isNovaPoshtaAvailable: Boolean? = null

    /**
     * Stays true unless the incoming data sets it otherwise.
     */
    var validateStreet: Boolean = true

    var isCardAtPickupPointAvailable: Boolean = false

    var isDeliveryZoneAutoSelectEnable: Boolean = false

    @get:JvmName("getIsSticksRequired")
    var isSticksRequired: Boolean = false

    /**
     * Starts as a default instance, so Kotlin callers always get an object here.
     */
    var deliverySettings: DeliverySettings = DeliverySettings()

    var blockBonusesPaymentForProductsId: List<String> = emptyList()

    var blockBonusesPaymentForCategoriesId: List<String> = emptyList()

    var tips: Tips = Tips()

    /**
     * Gives the Java getter the name getIsTerminalsForDeliveryEnabled.
     */
    @get:JvmName("getIsTerminalsForDeliveryEnabled")
    var isTerminalsForDeliveryEnabled: Boolean = false

    var isTerminalsForPickupEnabled: Boolean? = null

    var googlePayButtonEnable = false
}
