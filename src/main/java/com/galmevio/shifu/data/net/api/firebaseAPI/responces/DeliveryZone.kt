package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.view.utils.constants.PaymentTypes
import com.google.gson.Gson
import com.google.maps.model.LatLng

class DeliveryZone : Parcelable {
    /** "null" for the zone the checkout makes when the brand has none: the order's comment leaves it out. */
    var name: String? = "null"
    var terminalForDelivery: String? = null
    var delivery: Double = 0.0
    var deliveryFreeLimit: Double = 0.0
    /** Id of the product that stands for this zone's delivery in an order. */
    var deliveryItemId: String? = null
    /** The order sum below which this zone takes no delivery. */
    var deliveryLimit: Double = 0.0
    var alwaysPaidDelivery: Boolean = false
    var deliveryInfoText: String? = null
    /** The zone's polygon and its colour (hex "RRGGBB") on the delivery map. */
    var coordinates: List<LatLng>? = null
    var color: String? = null
    var cardPaymentSystem: CardPaymentSystem? = null
    /** The zone's own chat for orders, over the brand's. */
    var telegramSettings: TelegramSettings? = null

    /** The card gateway this zone's payments go through (NONE: no card payment). */
    val typeOfPayment: PaymentTypes get() = CardPaymentSystem.getPaymentType(cardPaymentSystem)

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(Gson().toJson(this))

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<DeliveryZone> {
        override fun createFromParcel(source: Parcel): DeliveryZone = Gson().fromJson(source.readString(), DeliveryZone::class.java)
        override fun newArray(size: Int) = arrayOfNulls<DeliveryZone>(size)
    }
}
