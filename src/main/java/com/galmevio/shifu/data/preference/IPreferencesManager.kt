package com.galmevio.shifu.data.preference

import androidx.fragment.app.FragmentActivity
import com.galmevio.shifu.data.entities.ColorTheme
import com.galmevio.shifu.domain.model.shifu.User
import com.galmevio.shifu.view.screens.filters.entities.SortType
import io.reactivex.Flowable
import kotlin.ReplaceWith

interface IPreferencesManager {

    /**
     * Read-only here. It changes only through setCountOrders and setCountOrdersZero.
     */
    val countOrders: Int

    var isAuthentication: Boolean
    var isSwitchTypeMenuEnabled: Boolean
    /**
     * Read-only here. It is set only through setRate.
     */
    val isRate: Boolean
    var isFirstInit: Boolean
    var isFirstOrderCreated: Boolean
    var isFirstOrderByReferral: Boolean
    var isCardPayment: Boolean

    var userNumber: String
    var userDBO: String
    var typeMenuEnabled: String
    var menuTypeId: String
    var rateAppOrdersCount: Int
    var pushNotificationStocks: Boolean
    var pushNotificationNewFunctional: Boolean
    var pushNotificationNews: Boolean
    var appWasOpenReferral: Boolean
    var referralId: String
    var referralPhone: String
    var bonusForNewUser: Boolean
    var dateEndReferral: String
    var orderCommentSelfPickup: String
    var orderCommentDelivery: String
    var lastActiveDate: Long

    var aboutUsEmail: String
    var aboutUsPhone: String
    var aboutUsAddress: String

    var appLanguage: String

    var cardNumber: String
    var city: String
    var cityEapp: String

    var systemSystem: String
    var systemToken: String
    var systemDomen: String

    var user: User
    var userCityName: String
    var userId: Int
    var seqNumber: Int
    var orderLimit: Int
    var userName: String

    var userEmail: String
    var settingsSearch: String
    var settingsOrderList: String
    var settingsWishList: String
    var predictionLastDate: Int
    var predictionId: Int

    var totalPayedSum: Double

    var discountPercent: Double

    /**
     * Kept so existing callers still compile. New code should read and write discountPercent.
     */
    @Deprecated("Use discount percent", ReplaceWith("discountPercent"))
    var bonusUser: String

    var sortType: SortType

    var deliveryTerminalId: String?

    var telegramLogFromInstance: String?

    var userIdIiko: String

    /**
     * Nullable, unlike most String properties here. Callers must handle the unset case.
     */
    var tokenIiko: String?

    var tokenPlazius: String?

    var designMainColor: String?

    var designAuxiliaryColor: String?

    val instanceId: String

    var ingredientsList: List<String>?

    var reviewLink: String?

    var settingCard: String?

    var settingFilter: String?

    val textDescriptionFirebaseAlert: String

    /**
     * The matching property is read-only, so writes go through this method.
     */
    fun setTextDescriptionFirebaseAlert(text: String)

    /**
     * No getter for the title is declared on this interface.
     */
    fun setTextTitleFirebaseAlert(text: String)

    fun firebaseColorTheme(colorTheme: ColorTheme)

    /**
     * Emits theme values over time rather than a single read.
     */
    fun firebaseColorThemeFlow(): Flowable<ColorTheme>

    fun selectedColorTheme(colorTheme: ColorTheme)

    fun selectedColorThemeFlow(): Flowable<ColorTheme>

    /**
     * Accepts a null activity, so implementations must not rely on one being present.
     */
    fun clearAll(activity: FragmentActivity?)

    /** Increments the stored orders count. */
    fun setCountOrders()

    fun setCountOrdersZero()

    /** Marks the app as rated. */
    fun setRate()

    fun removeUserId()

    fun removeUserIdIiko()

    fun removeUserNumberIiko()

    fun removeUserTokenIiko()
}
