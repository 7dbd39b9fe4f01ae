/*
 * Holds a card payment configuration: a bank commission percentage, one optional credential block
 * per gateway class, and two optional Google Pay flags. Each nested credential class is Parcelable
 * and writes its fields in declaration order, and its CREATOR reads them back in that same order.
 * Each nested class also has an isDataValid check that its required strings are non-empty.
 * getPaymentType checks the gateway blocks in a fixed priority order and maps the first valid one
 * to a PaymentTypes value, or returns NONE.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable

import com.galmevio.shifu.view.utils.constants.PaymentTypes

/**
 * The no-argument constructor builds an empty instance that callers fill by setting the var
 * fields. Every gateway field starts null, so getPaymentType returns NONE until some block is
 * assigned.
 */
class CardPaymentSystem() : Parcelable{
    var bankCommissionPercent: Double = 0.0

    /**
     * getPaymentType treats a null gateway block the same as a block whose isDataValid returns
     * false: neither is selected.
     */
    var yandex : Yandex? = null

    var wayForPay : WayForPay? = null
    var portmone : Portmone? = null
    var fondy : Fondy? = null
    var uniPay : UniPay? = null
    var vivaWallet : VivaWallet? = null
    var clever : Clever? = null
    var milliKart : MilliKart? = null
    var monobank : Monobank? = null

    var liqPay : LiqPay? = null
    var stripe : Stripe? = null

    /**
     * These flags are nullable, so an absent value (null) stays distinct from an explicit false.
     */
    var isGooglePayEnabled: Boolean? = null

    var debugGooglePayButtonEnable: Boolean? = null

    // Only a marker is written; the payment settings themselves are not parcelled
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The written 1 is paired with the single readInt in CREATOR.createFromParcel, so both
        // sides must change together to keep the parcel position aligned.
        parcel.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The parcel layout is merchantId, then secretKey. The readString()!! calls throw
     * NullPointerException if either slot holds null.
     */
    class Fondy(
        val merchantId : String,
        val secretKey : String
    ) : Parcelable {

        /**
         * Naming the companion CREATOR makes the companion object itself the Parcelable.Creator,
         * exposed as the static CREATOR field that Parcelable requires.
         */
        companion object CREATOR : Parcelable.Creator<Fondy> {
            override fun createFromParcel(parcel: Parcel): Fondy {
                return Fondy(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Fondy?> {
                // Returns an array of the requested size with every slot null, for the framework
                // to fill.
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            // Both strings must have at least one character. If either length is 0, the block is
            // invalid and getPaymentType moves on to the next gateway.
            return merchantId.length > 0 && secretKey.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantId)
            parcel.writeString(secretKey)
        }
    }

    /**
     * sourceCode is nullable, so a null value survives the parcel round trip, and isDataValid does
     * not look at it.
     */
    data class VivaWallet(
        val merchantId: String,
        val secretKey: String,
        val sourceCode: String?
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<VivaWallet> {
            override fun createFromParcel(parcel: Parcel): VivaWallet {
                return VivaWallet(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<VivaWallet?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            return merchantId.length > 0 && secretKey.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantId)
            parcel.writeString(secretKey)
            parcel.writeString(sourceCode)
        }
    }

    /**
     * payeeId is written with writeLong after the two strings and read last. The read order must
     * match this, or the long would be read from string data.
     */
    class Portmone(
        val login : String,
        val password : String,
        val payeeId : Long
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Portmone> {
            override fun createFromParcel(parcel: Parcel): Portmone {
                return Portmone(parcel.readString()!!, parcel.readString()!!, parcel.readLong())
            }

            override fun newArray(size: Int): Array<Portmone?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            // payeeId is not checked, so a payeeId of 0 still passes as long as login and password
            // are non-empty.
            return login.length > 0 && password.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(login)
            parcel.writeString(password)
            parcel.writeLong(payeeId)
        }
    }

    /**
     * In getPaymentType this block is tested first, so a valid LiqPay wins over every other
     * configured gateway.
     */
    data class LiqPay(
        val privateKey : String,
        val publicKey : String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<LiqPay> {
            override fun createFromParcel(parcel: Parcel): LiqPay {
                return LiqPay(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LiqPay?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            return privateKey.length > 0 && publicKey.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(privateKey)
            parcel.writeString(publicKey)
        }
    }

    data class Stripe(
        val publishableKey: String,
        val secretKey: String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Stripe> {
            override fun createFromParcel(parcel: Parcel): Stripe {
                return Stripe(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Stripe?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid() : Boolean {
            return publishableKey.length > 0 && secretKey.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(publishableKey)
            parcel.writeString(secretKey)
        }
    }

    /**
     * All six strings are non-null and parcelled in constructor order. A null in any slot makes
     * the matching readString()!! throw.
     */
    class UniPay(
        val merchantId : String,
        val restSignatureKey : String,
        val signatureKey : String,
        val ivAes : String,
        val restId : String,
        val token : String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<UniPay> {
            override fun createFromParcel(parcel: Parcel): UniPay {
                return UniPay(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }


            override fun newArray(size: Int): Array<UniPay?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            // Only the first four fields are checked. restId and token may be empty and the block
            // still counts as valid.
            return merchantId.length > 0
                    && restSignatureKey.length > 0
                    && signatureKey.length > 0
                    && ivAes.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantId)
            parcel.writeString(restSignatureKey)
            parcel.writeString(signatureKey)
            parcel.writeString(ivAes)
            parcel.writeString(restId)
            parcel.writeString(token)
        }
    }

    /**
     * Same two-string layout as Fondy: merchantLogin, then merchantPass. Both must be non-empty
     * for the block to count as valid.
     */
    data class Clever(
        val merchantLogin : String,
        val merchantPass: String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Clever> {
            override fun createFromParcel(parcel: Parcel): Clever {
                return Clever(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Clever?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            return merchantLogin.length > 0 && merchantPass.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantLogin)
            parcel.writeString(merchantPass)
        }
    }

    data class MilliKart(
        val merchantId : String,
        val secretKey: String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<MilliKart> {
            override fun createFromParcel(parcel: Parcel): MilliKart {
                return MilliKart(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<MilliKart?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            // Only merchantId is checked. A MilliKart with an empty secretKey is still selected by
            // getPaymentType if no earlier block is valid.
            return merchantId.isNotEmpty()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantId)
            parcel.writeString(secretKey)
        }
    }

    /**
     * A single required token. Its parcel layout is one string, and a null there makes
     * createFromParcel throw.
     */
    data class Monobank(
        val token : String
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<Monobank> {
            override fun createFromParcel(parcel: Parcel): Monobank {
                return Monobank(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Monobank?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid(): Boolean {
            return token.length > 0
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(token)
        }
    }

    /**
     * merchantDomain is non-null and read with !!, while login and secret key are nullable and use
     * plain readString.
     */
    data class WayForPay(
        val merchantDomain : String,
        val merchantLogin : String?,
        val merchantSecretKey : String?,
    ) : Parcelable {

        companion object CREATOR : Parcelable.Creator<WayForPay> {
            override fun createFromParcel(parcel: Parcel): WayForPay {
                return WayForPay(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<WayForPay?> {
                return arrayOfNulls(size)
            }
        }

        fun isDataValid() : Boolean{
            // isNullOrEmpty covers both null and zero length, so both credentials must be present
            // and non-empty. merchantDomain is not checked.
            return !merchantLogin.isNullOrEmpty() && !merchantSecretKey.isNullOrEmpty()
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(merchantDomain)
            parcel.writeString(merchantLogin)
            parcel.writeString(merchantSecretKey)
        }
    }

    /**
     * The only field is nullable, so createFromParcel reads it without !! and a null key
     * round-trips.
     */
    class Yandex(
        val yandexGateKey : String?
    ): Parcelable {
        /**
         * The block is valid only when the key is non-null and has at least one character.
         */
        fun isDataValid() = !yandexGateKey.isNullOrEmpty()

        companion object CREATOR : Parcelable.Creator<Yandex> {
            override fun createFromParcel(parcel: Parcel): Yandex {
                return Yandex(
                    parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Yandex?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(yandexGateKey)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardPaymentSystem> = object : Parcelable.Creator<CardPaymentSystem> {
            override fun createFromParcel(parcel: Parcel): CardPaymentSystem {
                // This reads the single marker written by writeToParcel and discards it. The
                // returned instance has every field at its default: commission 0.0 and all other
                // properties null.
                parcel.readInt()
                return CardPaymentSystem()
            }

            override fun newArray(size: Int): Array<CardPaymentSystem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Conditions are tested top to bottom and the first true one wins, so the order sets the
         * priority. For example, with valid liqPay and stripe blocks the result is LIQPAY. A null
         * system or a null block makes the safe-call chain null, and ?: false turns that into a
         * non-match.
         */
        fun getPaymentType(system: CardPaymentSystem?): PaymentTypes {
            return when {
                system?.liqPay?.isDataValid() ?: false   -> PaymentTypes.LIQPAY
                system?.yandex?.isDataValid() ?: false -> PaymentTypes.YANDEX
                system?.wayForPay?.isDataValid() ?: false -> PaymentTypes.WAYFORPAY
                system?.fondy?.isDataValid() ?: false -> PaymentTypes.FONDY
                system?.portmone?.isDataValid() ?: false -> PaymentTypes.PORTMONE
                system?.uniPay?.isDataValid() ?: false -> PaymentTypes.UNIPAY
                system?.vivaWallet?.isDataValid() ?: false -> PaymentTypes.VIVAWALLET
                system?.clever?.isDataValid() ?: false -> PaymentTypes.CLEVER
                system?.milliKart?.isDataValid() ?: false -> PaymentTypes.MILLI_KART
                system?.monobank?.isDataValid() ?: false -> PaymentTypes.MONOBANK
                // stripe is tested last, so it is chosen only when all ten blocks above are null
                // or invalid. If it is also null or invalid, the result is NONE.
                system?.stripe?.isDataValid() ?: false -> PaymentTypes.STRIPE
                else -> PaymentTypes.NONE
            }
        }
    }
}
