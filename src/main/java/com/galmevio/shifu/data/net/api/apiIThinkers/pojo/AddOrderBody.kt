/*
 * Builds the request body that submits an order, packing the order object, its message and the
 * delivery settings into one data class tree. The entry point is `AddOrderBody.create`. It derives
 * the payment type and card provider from the chosen payment method, and it picks one POS system
 * from the API settings. It then nests these with the Telegram, email, notification and FCM
 * settings into `OrderConfig`. The sealed hierarchies `PosSystem` and `PaymentSystem` each expose
 * a `from` factory that turns settings objects into exactly one variant.
 */
package com.galmevio.shifu.data.net.api.apiIThinkers.pojo

import com.galmevio.shifu.data.net.api.firebaseAPI.responces.ApiSettings
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.CardPaymentSystem
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.IikoNotification
import com.galmevio.shifu.data.net.api.firebaseAPI.responces.TelegramSettings
import com.galmevio.shifu.view.utils.constants.PaymentMethods

data class AddOrderBody(
    val app: String,
    val orderConfig: OrderConfig,
    val orderData: OrderData,
    val paymentType: String,
    val source: String
) {
    data class OrderConfig(
        val posSystem: PosSystem?,
        val telegram: Telegram,
        val paymentSystem: PaymentSystem?,
        val email: String?,
        val notifications: Notifications?,
        val fcmToken: String?,
        val notSendStatusesToTelegram: List<String>?
    )

    sealed class PosSystem {
        companion object {
            /**
             * Checks `poster`, then `iikoTransport`, then `fastOperator`, and the first non-null
             * one wins, so settings with both `poster` and `iikoTransport` yield `Poster`. It
             * never returns null and falls back to `Eapp`. A `fastOperator` domain of 19
             * characters or fewer becomes an empty server URL, since `dropLast` does not throw
             * there.
             */
            fun from(apiSettings: ApiSettings): PosSystem {
                return apiSettings.poster?.let { poster ->
                    Poster(
                        account = poster.account,
                        token = poster.token
                    )
                } ?: apiSettings.iikoTransport?.let { iikoTransport ->
                    IikoTransport(
                        serverUrl = iikoTransport.domain,
                        apiLogin = iikoTransport.apiLogin
                    )
                } ?: apiSettings.fastOperator?.let { fastOperator ->
                    FastOperator(
                        // the last 19 characters of the domain are cut off to get the server URL
                        serverUrl = fastOperator.domain.dropLast(19)
                    )
                } ?: Eapp()
            }
        }

        /**
         * Each variant sets `system` by default, and that value is what tells the variants apart;
         * `Eapp` has no other field at all.
         */
        data class Poster(
            val account: String,
            val token: String,
            val system: String = "poster"
        ) : PosSystem()

        data class IikoTransport(
            val serverUrl: String,
            val apiLogin: String,
            val system: String = "iikoCloud"
        ) : PosSystem()

        data class Eapp(
            val system: String = "eapp"
        ) : PosSystem()

        data class FastOperator(
            val system: String = "fastoperator",
            val serverUrl: String
        ) : PosSystem()
    }

    sealed class PaymentSystem {
        companion object {
            /**
             * Checks WayForPay, then LiqPay, then monobank, then VivaWallet, and returns the first
             * one configured. It returns null when `cardPaymentSystem` is null or none of the four
             * is set.
             */
            fun from(cardPaymentSystem: CardPaymentSystem?): PaymentSystem? {
                return cardPaymentSystem?.wayForPay?.let { wayForPay ->
                    WayForPay(
                        merchantAccount = wayForPay.merchantLogin,
                        merchantSecretKey = wayForPay.merchantSecretKey
                    )
                } ?: cardPaymentSystem?.liqPay?.let { liqPay ->
                    LiqPay(
                        privateKey = liqPay.privateKey,
                        publicKey = liqPay.publicKey
                    )
                } ?: cardPaymentSystem?.monobank?.let { monoBank ->
                    MonoBank(
                        token = monoBank.token
                    )
                } ?: cardPaymentSystem?.vivaWallet?.let { vivaWallet ->
                    VivaWallet(
                        merchantId = vivaWallet.merchantId,
                        secretKey = vivaWallet.secretKey,
                        sourceCode = vivaWallet.sourceCode
                    )
                }
            }
        }

        data class WayForPay(
            val merchantAccount: String?,
            val merchantSecretKey: String?
        ) : PaymentSystem()

        data class LiqPay(
            val privateKey: String?,
            val publicKey: String?
        ) : PaymentSystem()

        data class MonoBank(
            val token: String?
        ) : PaymentSystem()

        /**
         * Unlike the other providers, `merchantId` and `secretKey` are non-null here, so the
         * VivaWallet settings must supply them.
         */
        data class VivaWallet(
            val merchantId: String,
            val secretKey: String,
            val sourceCode: String?
        ) : PaymentSystem()
    }

    data class Telegram(
        val chatId: String?,
        val token: String?
    )

    data class Notifications(
        val new: String
    )


    /**
     * `data` holds the caller's order object exactly as it was passed, with no conversion.
     */
    data class OrderData(
        val data: Any,
        val message: String
    )

    companion object {
        /**
         * Combines the settings into a body. The payment method alone decides both `paymentType`
         * and whether a card provider is attached.
         */
        fun create(
            order: Any,
            apiSettings: ApiSettings,
            telegramSettings: TelegramSettings?,
            message: String,
            cardPaymentSystem: CardPaymentSystem?,
            paymentMethod: PaymentMethods,
            email: String?,
            iikoNotification: IikoNotification?,
            fcmToken: String?,
            notSendStatusesToTelegram: List<String>?
        ): AddOrderBody {
            // For example, CARD gives "online", while any other `PaymentMethods` value gives
            // "offline".
            val paymentType = when (paymentMethod) {
                PaymentMethods.CARD, PaymentMethods.GOOGLE_PAY -> "online"
                else -> "offline"
            }
            // Offline orders never carry a payment system, even when card settings exist. Online
            // orders may still get null if no provider is configured.
            val paymentSystem = when (paymentMethod) {
                PaymentMethods.CARD, PaymentMethods.GOOGLE_PAY -> PaymentSystem.from(
                    cardPaymentSystem
                )
                else -> null
            }

            // `app` and `source` are fixed constants. `Telegram` is always created, with both
            // fields null when `telegramSettings` is null. `notifications` is set only when
            // `iikoNotification` is present and `isActive` is true, and it then carries
            // `allNotificationType`.
            return AddOrderBody(
                app = "com.example.app",
                source = "app",
                paymentType = paymentType,
                orderData = OrderData(order, message),
                orderConfig = OrderConfig(
                    posSystem = PosSystem.from(apiSettings),
                    telegram = Telegram(
                        chatId = telegramSettings?.id,
                        token = telegramSettings?.token
                    ),
                    paymentSystem = paymentSystem,
                    email = email,
                    notifications = iikoNotification
                        ?.takeIf { it.isActive }
                        ?.let { Notifications(it.allNotificationType) },
                    fcmToken = fcmToken,
                    notSendStatusesToTelegram = notSendStatusesToTelegram
                )
            )
        }
    }
}
