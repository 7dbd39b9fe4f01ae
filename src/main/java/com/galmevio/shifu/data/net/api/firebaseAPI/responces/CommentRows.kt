/*
 * Lists, for two destinations, which order-comment components to include and in what order: one
 * list for the POS system and one for Telegram. Both lists default to all fifteen keys defined in
 * the companion. A caller that builds a comment can walk a list and emit the matching part for
 * each key. Because this is a data class, two instances are equal when both lists match element by
 * element.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

/**
 * Описание возможных компонентов в orderComment
 */
data class CommentRows(
        /**
         * Строки комментария заказа для POS-системы
         */
        val posSystem: List<String> = listOf(
                APP_VERSION,
                DELIVERY_TIME,
                DELIVERY_ADDRESS,
                DELIVERY_ZONE,
                PAYMENT_TYPE,
                ORDER_COMMENT,
                USE_BONUSES,
                NOT_CALL_BACK,
                STICKS_COUNT,
                TRAINING_STICKS_COUNT,
                PROMOTION,
                DOOR_DELIVERY,
                REFERRAL,
                CHANGE,
                NOVA_POSHTA
        ),
        /**
         * Строки комментария заказа для Telegram
         */
        val telegram: List<String> = listOf(
                APP_VERSION,
                DELIVERY_TIME,
                DELIVERY_ADDRESS,
                DELIVERY_ZONE,
                PAYMENT_TYPE,
                ORDER_COMMENT,
                NOT_CALL_BACK,
                STICKS_COUNT,
                TRAINING_STICKS_COUNT,
                PROMOTION,
                DOOR_DELIVERY,
                REFERRAL,
                CHANGE,
                NOVA_POSHTA,
                USE_BONUSES
        )
) {
    /**
     * These strings are the list entries. The two default lists hold the same keys in the same
     * order except USE_BONUSES, which is seventh for the POS system (right after ORDER_COMMENT)
     * and fifteenth, after NOVA_POSHTA, for Telegram.
     */
    companion object {
        const val APP_VERSION = "appVersion"
        const val DELIVERY_TIME = "deliveryTime"
        const val DELIVERY_ADDRESS = "deliveryAddress"
        const val DELIVERY_ZONE = "deliveryZone"
        const val PAYMENT_TYPE = "paymentType"
        const val ORDER_COMMENT = "orderComment"
        const val USE_BONUSES = "useBonuses"
        const val NOT_CALL_BACK = "notCallBack"
        const val STICKS_COUNT = "sticksCount"
        const val TRAINING_STICKS_COUNT = "trainingSticksCount"
        const val PROMOTION = "promotion"
        const val DOOR_DELIVERY = "doorDelivery"
        const val REFERRAL = "referral"
        const val CHANGE = "change"
        const val NOVA_POSHTA = "novaPoshta"
    }
}
