/*
 * Holds one brand's configuration as a Parcelable model, with each settings group (category, API,
 * app, checkout, loyalty, functions, settings and registration screens, translations) kept in its
 * own object. The init block gives every non-null group a default instance, so callers can read
 * them without null checks. Parceling writes a single int marker, and the creator reads it back
 * and returns a freshly built Brand.
 */
package com.galmevio.shifu.data.net.api.firebaseAPI.responces

import android.os.Parcel
import android.os.Parcelable
import com.galmevio.shifu.data.net.api.firebaseAPI.promotions.entities.Banner

/**
 * бренд (заведение)
 */
class Brand : Parcelable {
    /**
     * Has no initial value, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: String

    var name: String? = null

    var category: Category

    var banners: List<Banner>? = null

    var apiSettings: ApiSettings

    var appSettings: AppSettings

    var checkoutScreen: CheckoutScreen

    var loyaltySettings: LoyaltySettings

    var functionSettings: FunctionSettings

    var nearestDeliveryPoint: Boolean? = null

    var pushNotifications: Map<String, List<String>>

    var isActive: Boolean? = null

    var settingsScreen: SettingsScreen

    var registrationScreen: RegistrationScreen

    var groupedProducts: List<GroupedProducts>? = null

    val translations: Translations

    var contactForm: String? = null

    var cardPaymentSystem: CardPaymentSystem? = null

    var menuTypes: List<MenuType>? = null

    /**
     * The private setter means only Brand itself can assign this value.
     */
    var terminalForDelivery: String? = null
        private set

    /**
     * Настройки валют и стран
     */
    var countryAndCurrencySettings: CountryAndCurrencySettings? = null
        private set

    /**
     * Список терминалов доставки
     */
    val deliveryTerminals: List<DeliveryTerminal>

    /**
     * All non-null properties and both vals get their only values here; each must be assigned
     * before the constructor ends.
     */
    init {
        category = Category()
        apiSettings = ApiSettings()
        appSettings = AppSettings()
        checkoutScreen = CheckoutScreen()
        loyaltySettings = LoyaltySettings()
        functionSettings = FunctionSettings()
        settingsScreen = SettingsScreen()
        registrationScreen = RegistrationScreen()
        pushNotifications = emptyMap()
        deliveryTerminals = emptyList()
        // Sets parentBrand on each terminal so a terminal can reach the brand that holds it.
        for (deliveryTerminal in deliveryTerminals) {
            deliveryTerminal.parentBrand = this
        }
        translations = Translations()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Brand> {
            override fun createFromParcel(parcel: Parcel): Brand {
                parcel.readInt()
                return Brand()
            }

            // Every slot starts as null, which the Array<Brand?> type allows.
            override fun newArray(size: Int): Array<Brand?> {
                return arrayOfNulls(size)
            }
        }
    }
}
