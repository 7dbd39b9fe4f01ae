/*
 * Models the reply to an orders-history request as a tree of immutable data classes. The root
 * carries a correlation id, the highest revision and a list of per-organization groups; each group
 * holds order entries, and each entry may wrap a full order with customer, delivery point, items,
 * payments and timestamps. The types hold no behavior beyond what Kotlin data classes generate
 * (equality, hashing, copy, toString), so data only flows from the parsed response to whatever
 * reads it. Fields typed Any accept values without a fixed shape, and only a few fields are
 * nullable, the order itself among them.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.response

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.Coordinates

/**
 * Root of the response; maxRevision is a Long, so revision arithmetic with it stays in 64-bit
 * range, and ordersByOrganizations is a plain List that can be empty.
 */
data class GetOrdersHistoryResponse(
    val correlationId: String,
    val maxRevision: Long,
    val ordersByOrganizations: List<OrdersByOrganization>
) {
    /**
     * Groups orders by organization; OrgOrder repeats organizationId, so an entry can be handled
     * without walking back up to its group.
     */
    data class OrdersByOrganization(
        val orders: List<OrgOrder>,
        val organizationId: String
    ) {
        /**
         * One order entry with its creation status; order is nullable, so readers must handle
         * entries that carry only status and errorInfo, while errorInfo itself is declared
         * non-null.
         */
        data class OrgOrder(
            val creationStatus: String,
            val errorInfo: ErrorInfo,
            val externalNumber: Any,
            val id: String,
            val order: Order?,
            val organizationId: String,
            val timestamp: Long
        ) {
            /**
             * Error details for an entry; additionalData and description are typed Any, so reading
             * them needs a cast or toString.
             */
            data class ErrorInfo(
                val additionalData: Any,
                val code: String,
                val description: Any,
                val message: String
            )

            /**
             * Full order body; times such as whenCreated and completeBefore are kept as raw
             * strings, so any date comparison needs parsing first, and sum and
             * processedPaymentsSum are Doubles, so exact equality checks between them can fail on
             * rounding.
             */
            data class Order(
                val cancelInfo: CancelInfo,
                val combos: Any,
                val comment: String,
                val completeBefore: String,
                val conception: Any,
                val cookingStartTime: String,
                val courierInfo: CourierInfo,
                val customer: Customer,
                val deliveryDuration: Int,
                val deliveryPoint: DeliveryPoint,
                val discounts: Any,
                val externalCourierService: Any,
                val guestsInfo: GuestsInfo,
                val indexInCourierRoute: Any,
                val isDeleted: Boolean,
                val items: List<Item>,
                val marketingSource: Any,
                val movedFromDeliveryId: Any,
                val movedFromOrganizationId: Any,
                val movedFromTerminalGroupId: Any,
                val movedToDeliveryId: Any,
                val movedToOrganizationId: Any,
                val movedToTerminalGroupId: Any,
                val number: Int,
                val operator: Operator,
                val orderType: OrderType,
                val parentDeliveryId: String,
                val payments: List<Payment>,
                val phone: String,
                val problem: Any,
                val processedPaymentsSum: Double,
                val sourceKey: String,
                val status: String,
                val sum: Double,
                val terminalGroupId: String,
                val tips: Any,
                val whenBillPrinted: String,
                val whenClosed: String,
                val whenConfirmed: String,
                val whenCookingCompleted: Any,
                val whenCreated: String,
                val whenDelivered: String,
                val whenPrinted: String,
                val whenReceivedByApi: String,
                val whenReceivedFromFront: String,
                val whenSended: String
            ) {
                // Cancellation details; cause carries its own id and name, while comment has no
                // fixed type.
                data class CancelInfo(
                    val cause: Cause,
                    val comment: Any,
                    val whenCancelled: String
                ) {
                    data class Cause(
                        val id: String,
                        val name: String
                    )
                }

                // Courier assignment; the courier's phone is nullable, so callers need a fallback
                // when it is absent.
                data class CourierInfo(
                    val courier: Courier,
                    val isCourierSelectedManually: Boolean
                ) {
                    data class Courier(
                        val id: String,
                        val name: String,
                        val phone: String?
                    )
                }

                // Customer snapshot; birthdate stays a string and surname has no fixed type, so
                // building a full name needs a cast or toString.
                data class Customer(
                    val birthdate: String,
                    val blacklistReason: Any,
                    val comment: Any,
                    val gender: String,
                    val id: String,
                    val inBlacklist: Boolean,
                    val name: String,
                    val surname: Any,
                    val type: String
                )

                // Delivery point; coordinates reuses the Coordinates class imported from another
                // package of the app, so changes to that class also change how this response is
                // shaped.
                data class DeliveryPoint(
                    val address: Address,
                    val comment: Any,
                    val coordinates: Coordinates,
                    val externalCartographyId: Any
                ) {
                    /**
                     * Street address; only house and street have concrete types, while flat,
                     * floor, entrance and the other parts are Any.
                     */
                    data class Address(
                        val building: Any,
                        val doorphone: Any,
                        val entrance: Any,
                        val flat: Any,
                        val floor: Any,
                        val house: String,
                        val index: Any,
                        val region: Any,
                        val street: Street
                    ) {
                        /**
                         * Street nests its City, so the city is reached as address.street.city.
                         */
                        data class Street(
                            val city: City,
                            val id: String,
                            val name: String
                        ) {
                            data class City(
                                val id: String,
                                val name: String
                            )
                        }
                    }
                }

                data class GuestsInfo(
                    val count: Int,
                    val splitBetweenPersons: Boolean
                )

                // Line item; modifiers is nullable, so iterating it needs a null check or
                // orEmpty(), and cost arrives with the item rather than being derived here from
                // amount and price.
                data class Item(
                    val amount: Double,
                    val comboInformation: Any,
                    val comment: String,
                    val cost: Double,
                    val deleted: Any,
                    val modifiers: List<Modifier>?,
                    val positionId: String,
                    val price: Double,
                    val pricePredefined: Boolean,
                    val product: Product,
                    val size: Any,
                    val status: String,
                    val taxPercent: Any,
                    val type: String,
                    val whenPrinted: String
                ) {
                    /**
                     * Modifier on an item; resultSum arrives per modifier, defaultAmount is an Int
                     * while amount is a Double, and productGroup is nullable.
                     */
                    data class Modifier(
                        val amount: Double,
                        val amountIndependentOfParentAmount: Boolean,
                        val defaultAmount: Int,
                        val deleted: Any,
                        val hideIfDefaultAmount: Boolean,
                        val positionId: String,
                        val price: Double,
                        val pricePredefined: Boolean,
                        val product: Product,
                        val productGroup: ProductGroup?,
                        val resultSum: Double,
                        val taxPercent: Any
                    ) {
                        data class ProductGroup(
                            val id: String,
                            val name: String
                        )
                    }

                    /**
                     * Product reference used by both Item and the nested Modifier, so a change
                     * here affects both.
                     */
                    data class Product(
                        val id: String,
                        val name: String
                    )
                }

                // Operator who handled the order; phone is typed Any, unlike the courier's
                // String?, so the two cannot be read the same way.
                data class Operator(
                    val id: String,
                    val name: String,
                    val phone: Any
                )

                data class OrderType(
                    val id: String,
                    val name: String,
                    val orderServiceType: String
                )

                // One payment; its four Boolean flags are independent of each other, and sum is a
                // Double like the order totals.
                data class Payment(
                    val isExternal: Boolean,
                    val isFiscalizedExternally: Boolean,
                    val isPreliminary: Boolean,
                    val isProcessedExternally: Boolean,
                    val paymentType: PaymentType,
                    val sum: Double
                ) {
                    /**
                     * Payment method with id, kind and name, all kept as strings.
                     */
                    data class PaymentType(
                        val id: String,
                        val kind: String,
                        val name: String
                    )
                }
            }
        }
    }
}
