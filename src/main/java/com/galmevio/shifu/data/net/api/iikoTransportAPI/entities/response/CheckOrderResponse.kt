/*
 * Plain immutable holders for the answer to an order check: an overall verdict with its reject
 * cause, the checked location, and lists of allowed and rejected items per terminal group, with no
 * logic of their own.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

data class CheckOrderResponse(
  val addressExternalId: String,
  val allowedItems: List<AllowedItem>,
  val correlationId: String,
  val isAllowed: Boolean,
  val location: Location,
  val rejectCause: String,
  val rejectedItems: List<RejectedItem>
) {
  data class AllowedItem(
    val deliveryDurationInMinutes: Int,
    val deliveryServiceProductId: String,
    val organizationId: String,
    val terminalGroupId: String,
    val zone: String
  )

  data class Location(
    val latitude: Double,
    val longitude: Double
  )

  /**
   * rejectCode is typed Any, so callers must check its runtime type before using it.
   */
  data class RejectedItem(
    val organizationId: String,
    val rejectCode: Any,
    val rejectHint: String,
    val rejectItemData: RejectItemData,
    val terminalGroupId: String,
    val zone: String
  ) {
    data class RejectItemData(
      val allowedWeekDays: List<String>,
      val dateFrom: String,
      val dateTo: String,
      val minSum: Int
    )
  }
}
