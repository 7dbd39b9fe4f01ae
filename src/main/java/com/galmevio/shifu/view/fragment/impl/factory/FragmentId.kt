/*
 * Integer keys that name screens for `FragmentFactory.createFragment` and its callers. The values
 * are neither contiguous nor listed in order. Each key must be distinct, because `when` takes the
 * first matching branch and a repeated value would make the later screen unreachable.
 */
package com.galmevio.shifu.view.fragment.impl.factory

object FragmentId {
    internal const val SEND_CONFIRMATION_CODE_FRAGMENT = 1
    internal const val REGISTRATION_FRAGMENT = 2
    internal const val USER_PROFILE_FRAGMENT = 5
    internal const val ORDERS_BASKET_FRAGMENT = 6
    /**
     * `createFragment` has no branch for this id, so passing it produces
     * `SendConfirmationCodeFragment`.
     */
    internal const val BONUS_LEVELS_FRAGMENT = 7
    internal const val ORDERING_FRAGMENT = 8
    internal const val PUSH_NOTIFICATION_FRAGMENT = 22
    internal const val NAVIGATION_DRAWER_FRAGMENT = 16
    internal const val PROMOTIONS_FRAGMENT = 33
    internal const val SOUS_SALES_FRAGMENT = 38
    internal const val ADDITIONAL_SALES_FRAGMENT = 35
    internal const val ENTER_CONFIRMATION_CODE_FRAGMENT = 37
    internal const val MY_ORDERS = 19
    internal const val SETTINGS_FRAGMENT = 20
    internal const val ORDER_ACCEPTED = 39
    internal const val CONTACTS_FRAGMENT = 40
    internal const val CONTACTS_MAP_FRAGMENT = 41
    internal const val CONTACTS_LIST_FRAGMENT = 48
    internal const val MAP_DELIVERY_FRAGMENT = 24
    internal const val SPLASH_LOADING_FRAGMENT = 25
    internal const val BASKET_PRODUCTS_RECYCLER = 36
    internal const val INVITE_FRIENDS_FRAGMENT = 49
    /**
     * `createFragment` has no branch for this id either.
     */
    internal const val FILTERS_FRAGMENT = 50

}
