/*
 * Memberless exceptions, one per refusal reason, which callers tell apart by type.
 * MinDeliverySumForAreaException and OrderMinSumException carry the minimum sum to show.
 * OrderDeliveryTimeException and NearestOrderTimeException carry a time as a Long.
 * AddressException names the failing address field through its Type.
 */
package com.galmevio.shifu.exceptions.ordering

/** Reasons the checkout refuses an order (OrderingActivityPresenter.handleConfirmationCheckError). */
class SelectTimeException : Exception()
class NoAvailablePointException : Exception()
class SelectPointException : Exception()
class SelectSticksException : Exception()
class WeAreClosedTodayException : Exception()
class OrderIsNotAvailableForTodayException : Exception()
class StreetNotFoundException : Exception()
class UnavailableStreetException : Exception()
class SelectDeliveryZoneException : Exception()
class AutoDeliveryZoneException : Exception()
class SelectPaymentMethodException : Exception()
class DeliveryNPFoundException : Exception()
class MinDeliverySumForAreaException(val limit: Double) : Exception()
class OrderMinSumException(val minSum: Double) : Exception()
class OrderDeliveryTimeException(val fastestDeliveryTime: Long) : Exception()
class NearestOrderTimeException(val time: Long) : Exception()

class AddressException(val type: Type) : Exception() {
    enum class Type { STREET, HOUSE, APARTMENT, ENTRANCE, FLOOR }
}
