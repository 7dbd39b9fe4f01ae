/*
 * Describes the request body for creating an order or a delivery as nested immutable data classes,
 * with most optional fields defaulting to null so callers set only what they need. A body always
 * carries an Order and an organizationId; the Order nests customer, line items, payments, tips,
 * discounts and a delivery point. Two companion factories build parts from domain objects:
 * Item.from turns a Product and its modifiers into an order line, and Address.from maps a
 * PostOrderToIiko address into a delivery address.
 */
package com.galmevio.shifu.data.net.api.iikoTransportAPI.entities.request

import com.galmevio.shifu.domain.model.iiko.pojo.PostOrderToIiko
import com.galmevio.shifu.domain.model.shifu.Product

/**
 * Only order and organizationId must be supplied; the settings and terminalGroupId default to
 * null.
 */
data class CreateOrderOrDeliveryBody(
    val createOrderSettings: CreateOrderSettings? = null,
    val order: Order,
    val organizationId: String,
    val terminalGroupId: String? = null
) {
    data class CreateOrderSettings(
        val transportToFrontTimeout: Int
    )

    /**
     * Every field has a default, so an empty Order() is valid; orderServiceType is typed Any? and
     * accepts any value.
     */
    data class Order(
        val syrveCard5Info: SyrveCard5Info? = null,
        val combos: List<Combo>? = null,
        val customer: Customer? = null,
        val discountsInfo: DiscountsInfo? = null,
        val externalNumber: String? = null,
        val guestCount: Int? = null,
        val guests: Guests? = null,
        val id: String? = null,
        val items: List<Item>? = null,
        val orderTypeId: String? = null,
        val payments: List<Payment>? = null,
        val phone: String? = null,
        val sourceKey: String? = null,
        val tabName: String? = null,
        val tableIds: List<String>? = null,
        val tips: List<Tip>? = null,
        val comment: String? = null,
        val completeBefore: String? = null,
        val deliveryPoint: DeliveryPoint? = null,
        val marketingSourceId: String? = null,
        val operatorId: String? = null,
        val orderServiceType: Any? = null
    ){
        data class SyrveCard5Info(
            val applicableManualConditions: List<String>,
            val coupon: String? = null,
        )

        /**
         * All combo fields are required, and price is an Int rather than a Double.
         */
        data class Combo(
            val amount: Int,
            val id: String,
            val name: String,
            val price: Int,
            val programId: String,
            val sourceId: String
        )

        /**
         * id and name are required and gender defaults to 0; surname is nullable but has no
         * default, so callers must pass it, even as null.
         */
        data class Customer(
            val birthdate: String? = null,
            val comment: String? = null,
            val email: String? = null,
            val gender: Int = 0,
            val id: String,
            val name: String,
            val shouldReceiveOrderStatusNotifications: Boolean? = null,
            val shouldReceivePromoActionsInfo: Boolean? = null,
            val surname: String?
        )

        /**
         * discounts is required and cannot be null, though it may be empty; card is optional.
         */
        data class DiscountsInfo(
            val card: Card? = null,
            val discounts: List<Discount>
        ) {
            data class Card(
                val track: String?
            )

            data class Discount(
                val type: String?,
                val discountTypeId: String?
            )
        }

        data class Guests(
            val count: Int,
            val splitBetweenPersons: Boolean? = null
        )

        /**
         * amount is the only required field; from fills productId, type and modifiers, and leaves
         * comboInformation and comment null.
         */
        data class Item(
            val amount: Int,
            val comboInformation: ComboInformation? = null,
            val comment: String? = null,
            val productId: String? = null,
            val type: String? = null,
            val modifiers: List<Modifier>? = null

        ) {
            data class ComboInformation(
                val comboGroupId: String,
                val comboId: String,
                val comboSourceId: String
            )

            /**
             * productGroupId stays null for modifiers that belong to no group; amount and price
             * are Doubles.
             */
            data class Modifier(
                val productId: String,
                val amount: Double,
                val productGroupId: String? = null,
                val price: Double
            )

            companion object {
                /**
                 * Builds one flat modifier list in two passes: first the product's direct
                 * modifiers, then the children of each group modifier. After that it removes every
                 * entry whose amount is zero.
                 */
                fun from(product: Product): Item {
                    val modifiers = mutableListOf<Item.Modifier>()
                    // map is used only for its side effect of adding to the list; its result is
                    // discarded.
                    product.modifiers.map {
                        modifiers.add(
                            Item.Modifier(
                                productId = it.modifierId,
                                amount = it.amount.toDouble(),
                                price = it.price
                            )
                        )
                    }
                    // Only the inner modifiers are added, each tagged with its parent's modifierId
                    // as productGroupId; the group entry itself never becomes an Item.Modifier.
                    product.groupModifiers.map { outerModifier ->
                        outerModifier.modifiers.map {
                            modifiers.add(
                                Item.Modifier(
                                    productId = it.modifierId,
                                    amount = it.amount.toDouble(),
                                    productGroupId = outerModifier.modifierId,
                                    price = it.price
                                )
                            )
                        }
                    }
                    // type is always "Product". Modifier amounts were converted to Double, so the
                    // zero test compares against 0.0; for example, amounts 1, 0 and 2 leave two
                    // modifiers.
                    return Item(
                        amount = product.amount,
                        productId = product.id,
                        type = "Product",
                        modifiers = modifiers.filterNot { it.amount == 0.0 }
                    )
                }
            }
        }

        /**
         * Every field is optional, and sum is a nullable Double.
         */
        data class Payment(
            val isFiscalizedExternally: Boolean? = null,
            val isProcessedExternally: Boolean? = null,
            val paymentAdditionalData: PaymentAdditionalData? = null,
            val paymentTypeId: String? = null,
            val paymentTypeKind: String? = null,
            val sum: Double? = null
        ) {
            data class PaymentAdditionalData(
                val type: String,
                val credential: String,
                val searchScope: String
            )
        }

        /**
         * Unlike Payment, every tip field is required and sum is an Int.
         */
        data class Tip(
            val isFiscalizedExternally: Boolean,
            val isProcessedExternally: Boolean,
            val paymentAdditionalData: PaymentAdditionalData,
            val paymentTypeId: String,
            val paymentTypeKind: String,
            val sum: Int,
            val tipsTypeId: String
        ) {
            data class PaymentAdditionalData(
                val type: String
            )
        }

        data class DeliveryPoint(
            val address: Address? = null,
            val comment: String? = null,
            val coordinates: Coordinates? = null,
            val externalCartographyId: String? = null
        ) {
            data class Address(
                val building: String?,
                val doorphone: String?,
                val entrance: String?,
                val flat: String?,
                val floor: String?,
                val house: String?,
                val index: String?,
                val regionId: String?,
                val street: Street
            ){
                data class Street(
                    val city: String?,
                    val id: String?,
                    val name: String?
                )
                companion object {
                    /**
                     * Accepts a null address; the result then has all top-level fields null and a
                     * Street whose three parts are null. Empty apartment, entrance, floor and home
                     * strings become null through takeIf, but city, streetId and street pass
                     * through unchanged even when empty. building is taken from apartment, and
                     * doorphone, flat, index and regionId are always null.
                     */
                    fun from (address: PostOrderToIiko.Address?): Address =
                        Address(
                            building = address?.apartment?.takeIf { it.isNotEmpty() },
                            doorphone = null,
                            entrance = address?.entrance?.takeIf { it.isNotEmpty() },
                            flat = null,
                            floor = address?.floor?.takeIf { it.isNotEmpty() },
                            house = address?.home?.takeIf { it.isNotEmpty() },
                            index = null,
                            regionId = null,
                            street = Street(
                                city = address?.city,
                                id = address?.streetId,
                                name = address?.street
                            )
                        )
                }
            }

            /**
             * Latitude and longitude are stored as Ints, so any fractional degrees must be dropped
             * before an instance is built.
             */
            data class Coordinates(
                val latitude: Int,
                val longitude: Int
            )
        }
    }
}
